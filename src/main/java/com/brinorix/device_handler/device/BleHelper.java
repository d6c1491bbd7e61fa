/*
 * Sets up the connection proxy with the activity, then the transaction manager with the
 * application context; run it before any connection.
 */
package com.brinorix.device_handler.device;

import android.app.Activity;

import com.brinorix.device_handler.device.protocol.v10.TransActionManager;

public class BleHelper {
    public static void init(Activity activity) {
        BleConnectionProxy.getInstance().init(activity);
        TransActionManager.getInstance().init(activity.getApplicationContext());
    }
}
