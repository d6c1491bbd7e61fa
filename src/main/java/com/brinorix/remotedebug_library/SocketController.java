/*
 * Wraps a TcpClient. The constructor starts the client's connect-and-read loop on its own
 * single-thread executor, so connecting begins as soon as the object is built. The send and stop
 * calls are passed straight through, and the callbacks run on the client's threads, not on the
 * caller's.
 */
package com.brinorix.remotedebug_library;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketController {
    public static final String TAG = SocketController.class.getSimpleName();
    private TcpClient mTcpClient;
    private ExecutorService receiveExecutorService;

    public interface OnSocketStateCallback {
        void onConnectSuccess();
        void onConnectFailed();
        void onReceiveMsg(String msg);
        void onDisconnect();
    }

    public SocketController(String ip, OnSocketStateCallback callback) {
        receiveExecutorService = Executors.newSingleThreadExecutor();
        mTcpClient = new TcpClient(ip, callback);
        receiveExecutorService.execute(mTcpClient);
    }

    public void stop() {
        mTcpClient.stopSelf();
    }

    public void sendMessageToServer(String msg) {
        // Null or empty messages are dropped before they reach the client.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        mTcpClient.send(msg);
    }

}
