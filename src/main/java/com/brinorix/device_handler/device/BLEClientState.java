/*
 * Holds what the connection proxy tracks for one target: a BLEClient built from the target at
 * construction, the scanner searching for it, and the device address once found. stopScan does
 * nothing when no scanner is set.
 */
package com.brinorix.device_handler.device;

import com.brinorix.linkerlib.ble.BLEClient;
import com.brinorix.linkerlib.ble.BLEScanner;

public class BLEClientState {
    private String mAddress;
    private BLEClient mBLEClient;
    private BLEScanner mBLEScanner;

    public BLEClientState(String target) {
        mBLEClient = new BLEClient(target);
    }

    public void setBLEScanner(BLEScanner scanner) {
        mBLEScanner = scanner;
    }

    public void stopScan() {
        if (mBLEScanner != null) {
            mBLEScanner.stopScan();
        }
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getAddress() {
        return mAddress;
    }

    public BLEClient getBLEClient() {
        return mBLEClient;
    }

}
