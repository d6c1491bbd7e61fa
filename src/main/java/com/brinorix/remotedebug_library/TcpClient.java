/*
 * Holds one line-based TCP connection to a fixed port on the given host, sending lines and reading
 * lines back. run() connects, reports the result through the callback, starts the heartbeat thread
 * and then reads lines until isRun turns false or the stream ends. send() and stopSelf() queue
 * their work on a single-thread executor, so writes and the stop flag take effect in the order
 * they were submitted. Incoming lines that start with "heart" are logged as heartbeat acks, and
 * all other non-empty lines go to onReceiveMsg. isDisconnect is set before onDisconnect is called,
 * and both failure paths check it first, so a second failure in the same run does not report
 * again.
 */
package com.brinorix.remotedebug_library;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpClient implements Runnable {
    private int serverPort = 21754;
    private String serverIP;
    private Socket socket = null;
    /**
     * run() creates this with autoflush on, so each print reaches the socket without an explicit
     * flush. sendMessage writes through it on the send executor thread.
     */
    private PrintStream out;

    /**
     * Volatile because it is written on the send executor thread and read by the reader and
     * heartbeat threads.
     */
    private volatile boolean isRun = true;
    private boolean isDisconnect = false;
    /**
     * A single thread keeps messages in order and lets the stop flag land after any sends queued
     * before it.
     */
    private ExecutorService sendExecutorService;
    private SocketController.OnSocketStateCallback mSocketStateCallback;

    public TcpClient(String ip, SocketController.OnSocketStateCallback callback) {
        serverIP = ip;
        sendExecutorService = Executors.newSingleThreadExecutor();
        mSocketStateCallback = callback;
    }

    public void stopSelf() {
        // Queued behind the messages already sent, so they still go out.
        sendExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                isRun = false;
            }
        });
    }

    public void send(final String msg) {
        sendExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                sendMessage(msg);
            }
        });
    }

    private void sendMessage(String msg) {
        try {
            if (isRun) {
                // Lines that already end in CRLF are written as they are; any other line, such as
                // "heart:heart", gets println's line separator.
                if (msg.endsWith("\r\n")) {
                    out.print(msg);
                } else {
                    out.println(msg);
                }
            } else {
                Log.e(SocketController.TAG, "socket is close , can't send the anything!");
            }
        } catch (Exception e) {
            // An exception counts as a disconnect only when the urgent-data probe fails.
            if (isServerClose(socket)) {
                if (!isDisconnect) {
                    isDisconnect = true;
                    mSocketStateCallback.onDisconnect();
                }
                stopSelf();
            }
        }
    }

    @Override
    public void run() {
        isDisconnect = false;
        OutputStream ou = null;
        InputStream in = null;
        BufferedReader bffin = null;
        try {
            socket = new Socket(serverIP, serverPort);
            // With a 6000 ms timeout, readLine throws after 6 s of silence. The catch below then
            // probes the socket, and the loop continues if the connection is still alive.
            socket.setSoTimeout(6000);
            socket.setReceiveBufferSize(4096);
            socket.setSendBufferSize(4096);
            socket.setKeepAlive(true);
            ou = socket.getOutputStream();
        } catch (IOException e1) {
            // On a failed connect only onConnectFailed is reported, and the heartbeat is never
            // started.
            mSocketStateCallback.onConnectFailed();
            close(in, bffin, ou, socket);
            return;
        }
        try {
            out = new PrintStream(ou, true);
            in = socket.getInputStream();
            bffin = new BufferedReader(new InputStreamReader(in));
        } catch (IOException e) {
            mSocketStateCallback.onConnectFailed();
            close(in, bffin, ou, socket);
            return;
        }
        // The callback runs before the heartbeat starts and before the first read.
        mSocketStateCallback.onConnectSuccess();
        // begin heartbeat package sending
        beginHeartBeat();
        String content;
        while (isRun) {
            try {
                content = bffin.readLine();
                if (content == null) {
                    // readLine returns null when the peer closes the stream. If a stop was already
                    // requested, no disconnect is reported.
                    if (isRun && !isDisconnect) {
                        isDisconnect = true;
                        mSocketStateCallback.onDisconnect();
                    }
                    stopSelf();
                    break;
                }
                if (!TextUtils.isEmpty(content)) {
                    if (content.startsWith("heart")) {
                        Log.i(SocketController.TAG, "heart beat ack package!!");
                    } else {
                        mSocketStateCallback.onReceiveMsg(content);
                    }
                }
                // Pauses 25 ms between reads.
                Thread.sleep(25);
            } catch (Throwable tr) {
                // Timeouts land here as well. When the probe succeeds, nothing is reported and the
                // loop reads again.
                if (isServerClose(socket)) {
                    if (!isDisconnect) {
                        isDisconnect = true;
                        mSocketStateCallback.onDisconnect();
                    }
                    close(in, bffin, ou, socket);
                    return;
                }
            }
        }
        // This is the normal exit, reached once isRun is false.
        close(in, bffin, ou, socket);
    }

    /**
     * A separate thread queues "heart:heart" through send every 25 s while isRun is true, so
     * heartbeats interleave in order with the other queued messages.
     */
    private void beginHeartBeat() {
        final String tag = "heart:heart";
        Thread tThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (isRun) {
                    send(tag);
                    try {
                        Thread.sleep(25000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        tThread.start();
    }

    /**
     * sendUrgentData(0) writes one urgent byte, and any exception means the peer is treated as
     * closed. The method returns false when the socket is null or a stop has already taken effect,
     * so errors after a stop are not reported as disconnects.
     */
    private boolean isServerClose(Socket socket) {
        try {
            if (socket != null && isRun) {
                socket.sendUrgentData(0);
            } else {
                return false;
            }
        } catch (Exception se) {
            return true;
        }
        return false;
    }

    /**
     * Waits 500 ms, then closes the reader, input stream, print stream, output stream and socket
     * in that order. All of these closes share one try block, so an IOException skips the
     * remaining closes.
     */
    private void close(InputStream in, BufferedReader bffin, OutputStream ou, Socket socket) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (bffin != null) {
                bffin.close();
            }
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (ou != null) {
                ou.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
