// Stand-in for the remote-debug TCP server (port 21754, on 127.0.0.1): takes the app's connection, keeps
// every line it sends, acknowledges its heartbeats and lets the developer's side send lines to it.
package com.brinorix.standin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugServer implements Closeable {
    public static final int PORT = 21754;

    private final ServerSocket server;
    /** Every line the app sent, heartbeats left out, in order. */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    private volatile PrintStream client;

    public DebugServer() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread accept = new Thread(this::serve, "DebugServer");
        accept.setDaemon(true);
        accept.start();
    }

    /** One app at a time; a new connection replaces the last. */
    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept();
                 BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                PrintStream out = new PrintStream(socket.getOutputStream(), true, "UTF-8");
                client = out;
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.startsWith("heart")) {
                        out.println("heart:ok");
                    } else {
                        lines.add(line);
                    }
                }
            } catch (IOException e) {
                // connection ended or server closed
            }
            client = null;
        }
    }

    public boolean connected() {
        return client != null;
    }

    /** A line from the developer to the app: "cmd:uid", "cmd:quit" or "msg:<text for the tag>". */
    public void send(String line) {
        PrintStream out = client;
        if (out == null) throw new IllegalStateException("no app connected");
        out.println(line);
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
