/*
 * Connects to one BLE device with a timeout per attempt and a limited number of attempts,
 * reporting connected, disconnected or finally failed to an OnConnectStateListener. Public calls
 * only post messages, so connect, timeout and disconnect steps run in order on the handler's
 * thread. Each attempt registers this object as connection listener and schedules a timeout that
 * carries the attempts left; a timeout tears the attempt down and either starts the next one or
 * reports failure. Connection callbacks cancel any pending attempt and timeout.
 */
package com.brinorix.device_handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.linkerlib.ble.BLEUtil;

public class PreventionBLEController implements BleConnectionProxy.OnProxyConnectionListener {
    public interface OnConnectStateListener {
        void onConnected(String bleId);
        void onDisconnected(String bleId);
        void onConnectFailed(String bleId);
    }
    private static final int MSG_CONNECTING = 100;
    private static final int MSG_CONNECT_TIMEOUT = 101;
    private static final int MSG_DISCONNECT = 102;

    private Context                mContext;
    private String                 mBleId;
    private OnConnectStateListener mListener;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CONNECTING:
                    mListener = (OnConnectStateListener) msg.obj;
                    BleConnectionProxy.getInstance().addConnectionListener(mBleId, PreventionBLEController.this);
                    BleConnectionProxy.getInstance().connectById(mContext, mBleId);
                    // arg1 counts attempts left including this one, and the timeout carries arg1 -
                    // 1. With connect(3, 5000) attempts start at about 0, 5000 and 10000 ms and
                    // onConnectFailed comes at about 15000 ms; a count of 1 or 0 means a single
                    // attempt.
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_CONNECT_TIMEOUT, msg.arg1 - 1, msg.arg2, msg.obj), msg.arg2);
                    break;
                case MSG_CONNECT_TIMEOUT:
                    BleConnectionProxy.getInstance().removeConnectionListener(mBleId, PreventionBLEController.this);
                    BleConnectionProxy.getInstance().disconnect(mBleId);
                    // Failure goes to the listener carried in msg.obj, not to mListener.
                    if (msg.arg1 > 0) {
                        mHandler.sendMessage(Message.obtain(mHandler, MSG_CONNECTING, msg.arg1, msg.arg2, msg.obj));
                    } else {
                        mHandler.removeMessages(MSG_CONNECTING);
                        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                        ((OnConnectStateListener) msg.obj).onConnectFailed(mBleId);
                    }
                    break;
                case MSG_DISCONNECT:
                    BleConnectionProxy.getInstance().removeConnectionListener(mBleId, PreventionBLEController.this);
                    BleConnectionProxy.getInstance().disconnect(mBleId);
                    break;
            }
        }
    };

    public PreventionBLEController(Context context, String bleId) {
        mContext = context;
        mBleId = bleId;
    }

    // 连接回调
    @Override
    public void onConnected(String bleId) {
        // Relies on mListener set by an earlier MSG_CONNECTING; it is null after release.
        mHandler.removeMessages(MSG_CONNECTING);
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        mListener.onConnected(bleId);
    }

    // 断开回调
    @Override
    public void onDisconnected(String bleId) {
        BleConnectionProxy.getInstance().removeConnectionListener(bleId, this);
        mHandler.removeMessages(MSG_CONNECTING);
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        mListener.onDisconnected(bleId);
    }

    // 检查蓝牙是否打开
    public boolean checkBluetoothEnabled() {
        return BLEUtil.checkBluetoothIsOpen();
    }

    // 连接
    public void connect(int retryCount, int connectTimeoutMillis, OnConnectStateListener onConnectStateListener) {
        Log.i("wsh-daemon", " call connect: " + mBleId);
        mHandler.sendMessage(Message.obtain(mHandler, MSG_CONNECTING, retryCount, connectTimeoutMillis, onConnectStateListener));
    }

    // 重新连接
    public void retryConnect(int connectTimeoutMillis, OnConnectStateListener onConnectStateListener) {
        Log.i("wsh-daemon", " call retryConnect: " + mBleId + " timeout:" + connectTimeoutMillis);
        // A count of 1 makes this a single attempt with no further retries.
        mHandler.sendMessage(Message.obtain(mHandler, MSG_CONNECTING, 1, connectTimeoutMillis, onConnectStateListener));
    }

    // 断开
    public void disconnect() {
        Log.i("wsh-daemon", " call disconnect: " + mBleId);
        // Pending attempts and timeouts are dropped first so a queued attempt cannot reconnect
        // after the disconnect.
        mHandler.removeMessages(MSG_CONNECTING);
        mHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        mHandler.sendEmptyMessage(MSG_DISCONNECT);
    }

    // 注销
    public void release() {
        // Drops the listener registration and every queued message; the object should not be used
        // for connecting afterwards.
        BleConnectionProxy.getInstance().removeConnectionListener(mBleId, this);
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
        mContext = null;
    }
}
