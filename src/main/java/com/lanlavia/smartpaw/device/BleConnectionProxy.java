/*
 * Keeps a single BLE connection to a Petbit-named device and tells registered listeners when it is
 * ready or lost. connect, connectById and connectDelayed all end in BLEClient.connect: at once,
 * after a scan finds a matching name, after a delay, or once Bluetooth finishes turning on.
 * BLEClient calls back onConnected, onInitialized and onDisConnected. After the first successful
 * initialization a bind transaction runs, and listeners get onConnected only on a non-null bind
 * reply. Deferred work runs on a main-thread Handler, and stopScan cancels all of it along with
 * any scan.
 */
package com.lanlavia.smartpaw.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.device.protocol.TransAction;
import com.lanlavia.smartpaw.device.protocol.v10.action.BindDeviceTransAction;
import com.lanlavia.smartpaw.utils.MyLog;
import com.brinorix.linkerlib.ble.BLEClient;
import com.brinorix.linkerlib.ble.BLEScanner;
import com.brinorix.linkerlib.ble.BLEUtil;
import com.brinorix.linkerlib.ble.IBLEClient;

import java.util.ArrayList;
import java.util.List;

public final class BleConnectionProxy implements IBLEClient.IConnectionListener {
    private static final String TAG = BleConnectionProxy.class.getSimpleName();

    private Context mContext;
    private List<OnProxyConnectionListener> mConnectionListeners = new ArrayList<>();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a connectDelayed call is pending; it blocks further delayed connects until it
     * runs or stopScan clears it.
     */
    private Runnable mDelayConnectRunnable;
    private BLEScanner mBLEScanner;
    private String mAddress;
    /**
     * True from a connect attempt until bind succeeds, the link drops or the attempt is cancelled;
     * cancelConnect disconnects only while it is set.
     */
    private boolean mIsConnecting = false;
	/**
	 * Makes onInitialized start binding once per connection; onDisConnected resets it.
	 */
	private boolean mIsInitialized = false;
    /**
     * Address waiting for Bluetooth to reach ON; a newer call overwrites it, so the last address
     * wins.
     */
    private String mPendingAddress;
    private IBLEClient.IStateListener mStateListener;
    
    private BleConnectionProxy() {
    }

    public static BleConnectionProxy getInstance() {
        return Singleton.sInstance;
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Singleton {
        private static BleConnectionProxy sInstance = new BleConnectionProxy();
    }

    /**
     * Example: a 13-character name starting with Petbit passes; Petbit alone, or a 14-character
     * name, does not.
     */
    public static boolean isPetbit(BLEScanner.Device device) {
        if (device != null
                && !TextUtils.isEmpty(device.name)
                && device.name.startsWith("Petbit")
                && device.name.length() == 13) {
            return true;
        }
        return false;
    }
    
    /**
     * Takes the last six characters, so a name like Petbit_0a1b2c yields 0A1B2C; the name must
     * have at least six characters.
     */
    public static String getBluetoothId(String deviceName) {
        return deviceName.substring(deviceName.length() - 6).toUpperCase();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        BLEClient.getInstance().init(context);
        BLEClient.getInstance().addConnectionListener(this);
    }

    public void connect(final String address) {
        if (!BLEUtil.checkBluetoothIsOpen()) {
            return;
        }
        // Only an idle adapter (DISCONNECTED or ON) connects now; in any other state except
        // TURNING_ON the call does nothing.
        if (BLEClient.getInstance().getCurrState() == IBLEClient.State.DISCONNECTED ||
                BLEClient.getInstance().getCurrState() == IBLEClient.State.ON) {
            MyLog.i(TAG, "Trying connect address: " + address);
            mIsConnecting = true;
            BLEClient.getInstance().init(SmartPawApplication.getInstance().getApplicationContext());
            BLEClient.getInstance().connect(address);
        } else if (BLEClient.getInstance().getCurrState() == IBLEClient.State.TURNING_ON) {
            // Connect shortly after Bluetooth has finished turning on
            mPendingAddress = address;
            // The state listener is created and registered once and then reused; later calls
            // during TURNING_ON only replace mPendingAddress.
            if (mStateListener == null) {
                mStateListener = new IBLEClient.IStateListener() {
                    @Override
                    public void onStateChanged(IBLEClient.State state) {
                        if (state == IBLEClient.State.ON && mPendingAddress != null) {
                            final String pendingAddress = mPendingAddress;
                            mPendingAddress = null;
                            // The pending address is taken and cleared before the one-second
                            // delay. The runnable skips connecting if another attempt started
                            // meanwhile, and stopScan removes it too.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mIsConnecting) {
                                        mIsConnecting = true;
                                        BLEClient.getInstance().init(SmartPawApplication.getInstance().getApplicationContext());
                                        BLEClient.getInstance().connect(pendingAddress);
                                    }
                                }
                            }, 1000);
                        }
                    }
                };
                BLEClient.getInstance().addStateListener(mStateListener);
            }
        }
    }

    public void connectById(Context context, String bluetoothId) {
        if (!BLEUtil.checkBluetoothIsOpen()) {
            return;
        }
        if (TextUtils.isEmpty(bluetoothId)
                || bluetoothId.length() < 6) {
            MyLog.e(TAG, "connectById failure - bluetoothId: " + bluetoothId);
            // Reports the failure to listeners as a disconnect with a null address.
            onDisConnected(null);
            return;
        }

        MyLog.i(TAG, "Trying connect by id: " + bluetoothId);
        // Only the first six characters are matched, compared without case against the last six of
        // each scanned Petbit name.
        final String targetScanId = bluetoothId.substring(0, 6);

        // Stopping first drops any earlier scan and all pending handler work before the new scan
        // starts.
        stopScan();
        mBLEScanner = new BLEScanner(context.getApplicationContext());
        mBLEScanner.startLeScan(new BLEScanner.OnScanedListener() {
            @Override
            public void onScaned(BLEScanner.Device device) {
                if (isPetbit(device)) {
                    String scanId = getBluetoothId(device.name);
                    if (targetScanId.equalsIgnoreCase(scanId)) {
                        // The scan stops at the first match, so connect runs once.
                        stopScan();
                        connect(device.macAddress);
                    }
                }
            }
        });
    }

    public void connectDelayed(final String address, long delayMillis) {
        if (!BLEUtil.checkBluetoothIsOpen()) {
            return;
        }
        // While one delayed connect is pending, later calls are ignored, even with a different
        // address or delay.
        if (mDelayConnectRunnable != null) {
            return;
        }

        mDelayConnectRunnable = new Runnable() {
            @Override
            public void run() {
                mDelayConnectRunnable = null;
                connect(address);
            }
        };
        mHandler.postDelayed(mDelayConnectRunnable, delayMillis);
    }

    private void stopScan() {
        if (mBLEScanner != null) {
            if (BLEUtil.checkBluetoothIsOpen()) {
                mBLEScanner.stopScan();
            }
            mBLEScanner = null;
        }
        mDelayConnectRunnable = null;
        mPendingAddress = null;
        // Passing null removes every callback and message on this handler, including delayed
        // connects and the connect queued after turn-on.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void cancelConnect() {
        stopScan();
        // Disconnects only if an attempt is in progress; with Bluetooth off the flag is still
        // cleared.
        if (mIsConnecting) {
            mIsConnecting = false;
            if (!BLEUtil.checkBluetoothIsOpen()) {
                return;
            }
            BLEClient.getInstance().disconnect();
        }
    }

    public void disconnect() {
    	// With Bluetooth off this returns before clearing mIsConnecting or stopping a scan.
    	if (!BLEUtil.checkBluetoothIsOpen()) {
	        return;
	    }
        mIsConnecting = false;
        stopScan();
        BLEClient.getInstance().disconnect();
    }

    public boolean isConnected() {
        MyLog.i(TAG, "isConnected:" + BLEClient.getInstance().getCurrState());
    	// Only the INITIALIZED state counts as connected; the bind retries check this.
    	return BLEClient.getInstance().getCurrState() == IBLEClient.State.INITIALIZED;
    }

    public void addConnectionListener(OnProxyConnectionListener listener) {
        // Duplicates are ignored, so each listener receives each event once.
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(OnProxyConnectionListener listener) {
        if (mConnectionListeners.contains(listener)) {
            mConnectionListeners.remove(listener);
        }
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public void onConnected(String macAddress) {
        MyLog.i(TAG, "onConnected");
        mAddress = macAddress;
        // Clears the scan and any pending connect work now that a link exists.
        stopScan();
    }

    @Override
    public void onDisConnected(String macAddress) {
        MyLog.i(TAG, "onDisConnected");
        mIsConnecting = false;
		mIsInitialized = false;
        // Iterates over a copy so listeners can add or remove themselves during the callback.
        final List<OnProxyConnectionListener> listeners = new ArrayList<>(mConnectionListeners);
        for (OnProxyConnectionListener listener : listeners) {
            listener.onDisconnected(macAddress);
        }
    }

    @Override
    public void onInitialized(boolean res) {
        MyLog.i(TAG, "onInitialized - " + res);
        if (!res) {
            // A failed initialization disconnects instead of binding.
            disconnect();
        } else if (!mIsInitialized) {
        	mIsInitialized = true;
            bind(0);
        }
    }

    // Binds the device, retrying up to 3 times before disconnecting
    private void bind(final int bindTimes) {
        BindDeviceTransAction bindDeviceTransAction = new BindDeviceTransAction();

        bindDeviceTransAction.execute(new TransAction.TransActionCallBack<BindDeviceTransAction.DeviceInfo>() {
                    @Override
                    public void onTimeOut() {
                        MyLog.e(TAG, "bindFail - onTimeOut - " + bindTimes);
                        if (isConnected()) {
                            // bindTimes runs from 0 to 3, so four bind attempts are made before
                            // disconnecting; if the link is already down, no retry happens.
                            if (bindTimes < 3) {
                                bind(bindTimes + 1);
                            } else {
                                disconnect();
                            }
                        }
                    }

                    @Override
                    public void onResponse(BindDeviceTransAction.DeviceInfo deviceInfo) {
                        // Success clears mIsConnecting and passes the address saved by
                        // onConnected, together with the device info.
                        if (deviceInfo != null) {
                            mIsConnecting = false;
                            List<OnProxyConnectionListener> listeners = new ArrayList<>(mConnectionListeners);
                            for (OnProxyConnectionListener listener : listeners) {
                                listener.onConnected(mAddress, deviceInfo);
                            }
                        } else {
                            MyLog.e(TAG, "bindFail - device is abnormal");
                            if (isConnected()) {
                                if (bindTimes < 3) {
                                    bind(bindTimes + 1);
                                } else {
                                    disconnect();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * onConnected fires only after a successful bind; onDisconnected also fires with null when
     * connectById gets a bad id.
     */
    public interface OnProxyConnectionListener {
        void onConnected(String macAddress, BindDeviceTransAction.DeviceInfo deviceInfo);
        void onDisconnected(String macAddress);
    }
}
