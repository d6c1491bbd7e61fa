/*
 * Sets up the BLE connection proxy first, then navigates the router to the v10 transaction-manager
 * route.
 */
package com.lanlavia.smartpaw.device;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

public class BleHelper {

    public static void init(Context context) {
        BleConnectionProxy.getInstance().init(context);
        ARouter.getInstance().build("/device/protocol/TransActionManager/v10").navigation();
    }

}
