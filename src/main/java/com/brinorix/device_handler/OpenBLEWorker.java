/*
 * Makes sure Bluetooth is on before going on, asking the user through the system enable request
 * when it is off, and reports onOpenReady or onBluetoothNoOpen once. With Bluetooth already on, or
 * with no Activity, execute answers right away; otherwise it waits for the ON state from
 * BleConnectionProxy and launches the request. Refusals arrive only through onActivityResult, so
 * the instance has to be registered as an activity result listener. destroy after each report
 * clears the callback, so later events are dropped.
 */
package com.brinorix.device_handler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Log;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.linkerlib.ble.BLEUtil;

import io.flutter.plugin.common.PluginRegistry;

public class OpenBLEWorker implements PluginRegistry.ActivityResultListener  {
    public interface OpenBLECallback {
        void onOpenReady();
        void onBluetoothNoOpen();
    }
    private static final String TAG = "BluetoothWorker";
    private OpenBLECallback mCallback;
    private Activity mActivity;
    /**
     * Clears the callback and Activity, so every path reports at most once.
     */
    public void destroy() {
        mCallback = null;
        mActivity = null;
    }

    public OpenBLEWorker(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // 103 is the request code from execute. Any result but Activity.RESULT_OK, such as a
        // cancel, reports Bluetooth as not open. Returning false lets other listeners see the
        // result too.
        if (requestCode == 103 && resultCode != Activity.RESULT_OK) {
            // 蓝牙没有开
            if (mCallback != null) {
                mCallback.onBluetoothNoOpen();
                destroy();
            }
        }
        return false;
    }

    /**
     * Returns this so the caller can keep the instance, for example to register it for activity
     * results.
     */
    public OpenBLEWorker execute(OpenBLECallback callback) {
        mCallback = callback;
        if (!BLEUtil.checkBluetoothIsOpen()) {
            if (mActivity == null) {
                if (mCallback != null) {
                    mCallback.onBluetoothNoOpen();
                    destroy();
                }
            } else {
                // The listener removes itself once the state reaches ON and then reports ready;
                // other states are ignored.
                BleConnectionProxy.getInstance().addStateListener(new BleConnectionProxy.IStateListener() {
                    @Override
                    public void onStateChanged(BleConnectionProxy.State state) {
                        if (state == BleConnectionProxy.State.ON) {
                            BleConnectionProxy.getInstance().removeStateListener(this);
                            if (mCallback != null) {
                                mCallback.onOpenReady();
                                destroy();
                            }
                        }
                    }
                });
                mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 103);
            }
        } else {
            if (mCallback != null) {
                mCallback.onOpenReady();
                destroy();
            }
        }
        return this;
    }
}
