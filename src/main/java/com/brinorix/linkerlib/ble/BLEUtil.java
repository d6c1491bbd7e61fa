/*
 * Static check that the default Bluetooth adapter exists and is switched on.
 */
package com.brinorix.linkerlib.ble;

import android.bluetooth.BluetoothAdapter;

public class BLEUtil {
    /**
     * False when the device has no Bluetooth adapter or it is switched off.
     */
    public static boolean checkBluetoothIsOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
