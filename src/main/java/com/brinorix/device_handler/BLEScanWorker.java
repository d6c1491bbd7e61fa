/*
 * Runs a repeating Bluetooth LE scan and reports devices through a BLEScanCallback. startScan
 * either asks the user to enable Bluetooth with request code 102, or schedules MSG_SCAN_PARPARE.
 * That message starts a scan plus a three-second poll of the signal strength of connected devices.
 * Every scanned device sets hasScanData, but only names that pass isPetbit reach the callback.
 * With needAutoRestart, a one-second MSG_TIMER restarts the scan after 15 s without results, or 60
 * s with results. stopScan clears all messages and drops the activity and callback, which ends
 * both loops.
 */
package com.brinorix.device_handler;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.linkerlib.ble.BLEScanner;
import com.brinorix.linkerlib.ble.BLEUtil;

import io.flutter.plugin.common.PluginRegistry;

public class BLEScanWorker implements com.brinorix.linkerlib.ble.BLEScanner.OnScanedListener, PluginRegistry.ActivityResultListener {

    private static final int MSG_SCAN_CONNECTED = 1;

    private static final int MSG_SCAN_PARPARE = 2;
    private static final int MSG_SCAN = 3;
    private static final int MSG_TIMER = 4;
    private static final String TAG = "BLEScanWorker";
    private Activity mActivity;

    private BLEScanner mBLEScanner;

    private BLEScanCallback mCallback;

    /**
     * Bound to the main looper. RSSI results are posted here, so the callback runs on the UI
     * thread whichever thread reports them.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * A no-arg Handler binds to the looper of the thread that constructs this worker, so that
     * thread must have one. All scan messages run there in order.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 定时获取已连接设备的信号强度
                case MSG_SCAN_CONNECTED:
                    // These results are re-posted to the main thread and reach the callback
                    // without the isPetbit filter, unlike ordinary scan results.
                    BleConnectionProxy.getInstance().getConnectedDevicesRssi(new BLEScanner.OnScanedListener() {
                        @Override
                        public void onScaned(final BLEScanner.Device device) {
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mCallback != null) mCallback.onScaned(device);
                                }
                            });
                        }
                    });
                    // Re-arms itself every 3000 ms until stopScan clears the queue. Removing first
                    // keeps at most one poll pending.
                    handler.removeMessages(MSG_SCAN_CONNECTED);
                    handler.sendEmptyMessageDelayed(MSG_SCAN_CONNECTED, 3000);

                    break;
                // Starts both loops at once: an immediate scan and an immediate RSSI poll.
                case MSG_SCAN_PARPARE:
                    handler.removeMessages(MSG_SCAN);
                    handler.sendEmptyMessage(MSG_SCAN);
                    handler.removeMessages(MSG_SCAN_CONNECTED);
                    handler.sendEmptyMessage(MSG_SCAN_CONNECTED);
                    break;
                case MSG_SCAN:
                    // Stopping first lets MSG_SCAN act as a restart as well as a first start.
                    mBLEScanner.stopScan();
                    mBLEScanner.startLeScan(BLEScanWorker.this);
                    // Resetting these sets the threshold back to 15 s in getRescanTimeout and
                    // moves the elapsed-time origin that MSG_TIMER measures from.
                    hasScanData = false;
                    startScanTime = System.currentTimeMillis();
                    if (needAutoRestart) {
                        handler.removeMessages(MSG_TIMER);
                        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                    break;
                // 自动重新扫描定时器
                case MSG_TIMER:
                    // Example: a scan starts at 0 and finds nothing. Ticks up to about 15 s see
                    // elapsed at most 15000, which is not over the limit. The tick near 16 s sees
                    // about 16000 > 15000 and restarts the scan. Once any device is seen, the
                    // limit becomes 60000.
                    if ((int) (System.currentTimeMillis() - startScanTime) > getRescanTimeout()) {
                        handler.removeMessages(MSG_SCAN);
                        handler.sendEmptyMessage(MSG_SCAN);
                    } else {
                        handler.removeMessages(MSG_TIMER);
                        handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                    break;
            }
        }
    };
    private boolean hasScanData = false;
    private long startScanTime;
    private boolean needAutoRestart;
    private boolean askOpenBluetooth;

    public BLEScanWorker(Activity activity, boolean needAutoRestart, boolean askOpenBluetooth) {

        this.needAutoRestart = needAutoRestart;
        this.askOpenBluetooth = askOpenBluetooth;
        mActivity = activity;
        mBLEScanner = new BLEScanner(DeviceHandlerPlugin.getApplicationContext());
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // 102 matches the enable request sent by startScan. A refusal reports onBluetoothNoOpen,
        // while acceptance is handled by the state listener. Returning false leaves the result for
        // other listeners.
        if (requestCode == 102) {
            if (resultCode != Activity.RESULT_OK && mCallback != null) {
                mCallback.onBluetoothNoOpen();
            }
            return false;
        }
        return false;
    }

    @Override
    public void onScaned(BLEScanner.Device device) {
        // Set for any device, even one isPetbit rejects, so any scan traffic stretches the rescan
        // timeout to 60 s.
        hasScanData = true;
        if (isPetbit(device)) {
            if (mCallback != null) mCallback.onScaned(device);
        }
    }

    public static boolean isPetbit(BLEScanner.Device device) {
        // Example: "Petbit" followed by seven more characters passes; "Petbit" alone, or a longer
        // name, fails.
        return device != null && !TextUtils.isEmpty(device.name) && device.name.startsWith("Petbit") && device.name.length() == 13;
    }

    public void startScan(BLEScanCallback callback) {

        mCallback = callback;
        if (!BLEUtil.checkBluetoothIsOpen()) {
            // 如果能够请求打开的话且传入了activity对象则请求打开蓝牙
            if (askOpenBluetooth && mActivity != null) {
                // Waits for the adapter to report ON, then unregisters itself and prepares the
                // scan after 3000 ms. If stopScan has already cleared the callback, nothing is
                // scheduled.
                BleConnectionProxy.getInstance().addStateListener(new BleConnectionProxy.IStateListener() {
                    @Override
                    public void onStateChanged(BleConnectionProxy.State state) {
                        if (state == BleConnectionProxy.State.ON) {
                            BleConnectionProxy.getInstance().removeStateListener(this);
                            if (mCallback != null) {
                                mCallback.onBeginScan();
                                handler.removeMessages(MSG_SCAN_PARPARE);
                                handler.sendEmptyMessageDelayed(MSG_SCAN_PARPARE, 3000);
                            }
                        }
                    }
                });
                mActivity.startActivityForResult(new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE), 102);
            } else {
                // There is no activity, or asking was not allowed, so this reports at once and
                // never scans.
                if (mCallback != null) mCallback.onBluetoothNoOpen();
            }

        } else {
            if (mCallback != null) {
                mCallback.onBeginScan();
                handler.removeMessages(MSG_SCAN_PARPARE);
                // Bluetooth was already on, so preparation follows after 500 ms, against 3000 ms
                // when it was just enabled.
                handler.sendEmptyMessageDelayed(MSG_SCAN_PARPARE, 500);
            }
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        // Clears every pending message, including the self-rescheduling poll and timer. A later
        // startScan is needed to scan again, and since mActivity is now null it can no longer ask
        // to enable Bluetooth.
        handler.removeCallbacksAndMessages(null);
        mBLEScanner.stopScan();
        mActivity = null;
        mCallback = null;
    }

    public interface BLEScanCallback {
        void onBluetoothNoOpen();

        void onScaned(BLEScanner.Device device);

        void onBeginScan();
    }

    private int getRescanTimeout() {
        // 15 s while nothing has been seen since the last scan start, 60 s after that.
        if (!hasScanData) {
            return 15*1000;
        }

        return 60*1000;
    }
}
