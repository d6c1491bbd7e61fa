/*
 * Makes sure Bluetooth is on and the device with the given BLE id is connected, then reports
 * through BluetoothCallback. execute takes one of three paths. If Bluetooth is off, it asks the
 * user to enable it with request code 101 and connects 3 s after the adapter turns ON. If
 * Bluetooth is on but the device is not ready, it connects after 500 ms. Otherwise it reports
 * ready at once. MSG_CONNECT arms a timeout and starts the connection through BleConnectionProxy.
 * Every callback report is followed by destroy, which drops the callback, the activity and the
 * pending state listener.
 */
package com.brinorix.device_handler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.linkerlib.ble.BLEUtil;

import io.flutter.plugin.common.PluginRegistry;

public class BluetoothWorker implements BleConnectionProxy.OnProxyConnectionListener, PluginRegistry.ActivityResultListener {

    private static final int MSG_CONNECT = 0;
    private static final int MSG_CONNECT_TIMEOUT = 1;
    private static final String TAG = "BluetoothWorker";
    private Activity mActivity;
    private String bleId;

    private BluetoothCallback mCallback;
    private BleConnectionProxy.IStateListener mStateListener;
    /**
     * Milliseconds from MSG_CONNECT to MSG_CONNECT_TIMEOUT; the three-argument constructor
     * replaces the 20000 default.
     */
    private int mConnectTimeout = 20 * 1000;

    /**
     * A no-arg Handler binds to the looper of the constructing thread; connect and timeout
     * messages run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 连接
                case MSG_CONNECT:
                    // Example: with the default 20000 and Bluetooth already on, the timeout fires
                    // about 20.5 s after execute if onConnected never arrives.
                    handler.removeMessages(MSG_CONNECT_TIMEOUT);
                    handler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, mConnectTimeout);
                    // Registers for this bleId only; a later onConnected cancels the timeout.
                    BleConnectionProxy.getInstance().addConnectionListener(bleId, BluetoothWorker.this);
                    BleConnectionProxy.getInstance().connectById(DeviceHandlerPlugin.getApplicationContext(), bleId);
                    break;
                case MSG_CONNECT_TIMEOUT:
                    // Also drops any queued MSG_CONNECT. destroy runs only while a callback is
                    // still set.
                    handler.removeCallbacksAndMessages(null);
                    if (mCallback != null) {
                        mCallback.onConnectTimeout();
                        destroy();
                    }
                    break;
            }
        }
    };

    public BluetoothWorker(Activity activity, String bleId) {
        mActivity = activity;
        this.bleId = bleId;
    }

    public BluetoothWorker(Activity activity, String bleId, int timeout) {
        mActivity = activity;
        this.bleId = bleId;
        mConnectTimeout = timeout;
    }

    /**
     * Can be called repeatedly. Afterwards, proxy callbacks find mCallback null and report
     * nothing.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        if (mStateListener != null) {
            BleConnectionProxy.getInstance().removeStateListener(mStateListener);
            mStateListener = null;
        }
        mCallback = null;
        mActivity = null;
    }


    @Override
    public void onConnected(String address) {
        // Cancels the pending timeout before reporting ready.
        handler.removeCallbacksAndMessages(null);
        if (mCallback != null) {
            mCallback.onConnectReady();
            destroy();
        }
    }

    @Override
    public void onDisconnected(String address) {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // 101 matches the enable request in execute and differs from BLEScanWorker's 102. Only a
        // refusal is handled here; acceptance continues through the state listener.
        if (requestCode == 101) {
            if (resultCode != Activity.RESULT_OK) {
                if (mCallback != null) {
                    mCallback.onBluetoothNoOpen();
                    destroy();
                }
            }
            return false;
        }
        return false;
    }

    public interface BluetoothCallback {
        void onBluetoothNoOpen();

        void onConnectTimeout();

        void onConnectReady();
    }

    public BluetoothWorker execute(BluetoothCallback callback) {
        mCallback = callback;
        if (!BLEUtil.checkBluetoothIsOpen()) {
            if (mActivity == null) {
                if (mCallback != null) {
                    mCallback.onBluetoothNoOpen();
                    destroy();
                }
            } else {
                // Kept in mStateListener so destroy can unregister it if the user refuses, or if
                // the worker is torn down before Bluetooth turns ON.
                BleConnectionProxy.getInstance().addStateListener(mStateListener = new BleConnectionProxy.IStateListener() {
                    @Override
                    public void onStateChanged(BleConnectionProxy.State state) {
                        if (state == BleConnectionProxy.State.ON) {
                            BleConnectionProxy.getInstance().removeStateListener(this);
                            handler.removeMessages(MSG_CONNECT);
                            // Waits 3000 ms after ON, rather than the 500 ms used when Bluetooth
                            // was already on.
                            handler.sendEmptyMessageDelayed(MSG_CONNECT, 3000);
                        }
                    }
                });
                mActivity.startActivityForResult(new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE), 101);
            }

        } else if (!BleConnectionProxy.getInstance().isReady(bleId)) {
            // Bluetooth is on but the device is not ready, so the connection starts after 500 ms.
            handler.removeMessages(MSG_CONNECT);
            handler.sendEmptyMessageDelayed(MSG_CONNECT, 500);
        } else {
            // The device is already ready, so this reports at once without arming a timeout.
            if (mCallback != null) {
                mCallback.onConnectReady();
                destroy();
            }
        }


        // Returns this so the caller can keep the worker and call destroy later.
        return this;
    }
}
