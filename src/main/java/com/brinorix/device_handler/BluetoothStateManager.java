/*
 * Passes Bluetooth adapter state broadcasts to one BluetoothStateListener, handing it this manager
 * as well. registerReceiver and unregisterReceiver are synchronized and guarded by hasRegister, so
 * repeated calls register or unregister the receiver at most once.
 */
package com.brinorix.device_handler;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BluetoothStateManager {

    private Context mContext;
    private BluetoothStateListener mBluetoothStateListener;

    public BluetoothStateManager(Context context, BluetoothStateListener listener) {
        mContext = context;
        mBluetoothStateListener = listener;
    }

    /**
     * Tracks whether mStateReceiver is registered right now. Context.unregisterReceiver throws for
     * a receiver that is not registered.
     */
    private boolean hasRegister = false;

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // 0 is returned when the extra is missing; real values are BluetoothAdapter
                    // constants such as STATE_ON.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (mBluetoothStateListener != null) {
                        mBluetoothStateListener.onStateChanged(BluetoothStateManager.this, state);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface BluetoothStateListener {
        void onStateChanged(BluetoothStateManager manager, int state);
    }

    public synchronized void registerReceiver() {
        // Only ACTION_STATE_CHANGED is filtered, so the receiver's default branch gets nothing
        // from this registration.
        if (!hasRegister) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mStateReceiver, filter);
            hasRegister = true;
        }


    }

    public synchronized void unregisterReceiver() {
        if (hasRegister) {
            if (mStateReceiver != null) {
                mContext.unregisterReceiver(mStateReceiver);
            }
            hasRegister = false;
        }
    }


}
