/*
 * Runs one LE scan at a time on the default adapter and turns each result into a Device for the
 * listener. startLeScan stops any running scan first and keeps the new ScanCallback in a field.
 * stopScan uses that callback to end the scan. Both look the scanner up afresh, and they do
 * nothing while Bluetooth is off or absent.
 */
package com.brinorix.linkerlib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import java.util.List;

/**
 * Scans for LE devices and reports each advertisement with its name, address and signal strength.
 */
public class BLEScanner {
    private final Context mContext;
    private ScanCallback mScanCallback;

    public BLEScanner(Context context) {
        // Keeps only the application context, so an activity passed in is not held.
        mContext = context.getApplicationContext();
    }

    public boolean startLeScan(final OnScanedListener listener) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            return false;
        }
        // Stopping first lets a repeated start replace the old callback instead of leaving it
        // running without a reference.
        stopScan();
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                report(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    report(result);
                }
            }

            private void report(ScanResult result) {
                // Prefers the name in the advertisement's scan record and falls back to the
                // device's own name, which may also be null.
                String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                        ? result.getScanRecord().getDeviceName() : result.getDevice().getName();
                listener.onScaned(new Device(name, result.getDevice().getAddress(), result.getRssi()));
            }
        };
        scanner.startScan(mScanCallback);
        return true;
    }

    public void stopScan() {
        BluetoothLeScanner scanner = getScanner();
        if (mScanCallback != null && scanner != null) {
            scanner.stopScan(mScanCallback);
        }
        // Cleared in every case, so a second stopScan makes no call to the scanner.
        mScanCallback = null;
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    public interface OnScanedListener {
        void onScaned(Device device);
    }

    /**
     * Plain holder for one report: name may be null, and rssi is the signal strength of that
     * single result.
     */
    public static class Device {
        public String name;
        public String macAddress;
        public int rssi;

        public Device(String name, String macAddress, int rssi) {
            this.name = name;
            this.macAddress = macAddress;
            this.rssi = rssi;
        }
    }
}
