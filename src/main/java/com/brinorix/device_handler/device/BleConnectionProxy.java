/*
 * Process-wide holder of one BLEClientState per target, where a target is the first six characters
 * of a bluetooth id. connectById scans for a device whose advertised name passes isPetbit and ends
 * in that target, saves its address and connects. BLEClient then calls back onConnected, which
 * ends the scan; onInitialized, which records the last target and tells that target's listeners it
 * is connected; and onDisConnected. init must run before any connect, since it sets the context
 * and activity used for permission checks and registers the receiver that turns adapter broadcasts
 * into State changes posted to state listeners on the main thread.
 */
package com.brinorix.device_handler.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brinorix.device_handler.DeviceHandlerPlugin;
import com.brinorix.linkerlib.ble.BLEClient;
import com.brinorix.linkerlib.ble.BLEScanner;
import com.brinorix.linkerlib.ble.BLEUtil;
import com.brinorix.linkerlib.ble.IBLEClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BleConnectionProxy implements IBLEClient.IConnectionListener {
    private static final String TAG = "BLEClient";
    private Context mContext;
    private Activity mActivity;
    /**
     * Listeners per target; a list is created on first add and kept even after it empties.
     */
    private HashMap<String, List<OnProxyConnectionListener>> mConnectionListeners = new HashMap<>();
    /**
     * Main-thread handler that carries state notifications; stopScan clears everything pending on
     * it, including any state change not yet delivered.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private State mBLEState = State.OFF;
    private List<IStateListener> mStateListeners = new ArrayList<>();
    /**
     * Entries are added by getAndCreateBLEClientState and never removed, so a found address
     * outlives disconnect.
     */
    private HashMap<String, BLEClientState> mBLEClientStateMaps = new HashMap<>();
    private String mLastConnected;

    /**
     * Holder class: the instance is built when getInstance first touches it, and JVM class
     * initialization runs that only once.
     */
    private static class Singleton {
        private static BleConnectionProxy sInstance = new BleConnectionProxy();
    }

    public static BleConnectionProxy getInstance() {
        return Singleton.sInstance;
    }

    private BleConnectionProxy() {

    }

    /**
     * Asynchronous: for each ready client it installs an RSSI callback and requests a read. Each
     * answer reaches onScanedListener as a Device carrying the name, address and RSSI; clients
     * that are not ready produce no call.
     */
    public void getConnectedDevicesRssi(BLEScanner.OnScanedListener onScanedListener) {
        // Iterates a copy so map changes made meanwhile do not disturb the loop.
        HashMap<String, BLEClientState> currentState = new HashMap<>(mBLEClientStateMaps);
        for (Map.Entry<String, BLEClientState> entry : currentState.entrySet()) {
            if (entry.getValue().getBLEClient().isReady()) {
                entry.getValue().getBLEClient().setOnReadRssiCallback(
                        new BLEClient.OnReadRssiCallback() {
                            @Override
                            public void onReadRssi(BluetoothGatt gatt, int rssi, int status) {
                                BLEScanner.Device device =
                                        new BLEScanner.Device(gatt.getDevice().getName(),
                                                gatt.getDevice().getAddress(), rssi);
                                onScanedListener.onScaned(device);
                            }
                        });
                entry.getValue().getBLEClient().getRssiVal();
            }
        }
    }

    /**
     * The tag connected last: where the older protocol stack's transactions go.
     */
    public String getLastConnected() {
        return mLastConnected;
    }

    public List<String> getConnectedDevices() {
        HashMap<String, BLEClientState> currentState = new HashMap<>(mBLEClientStateMaps);
        List<String> result = new ArrayList<String>();
        for (Map.Entry<String, BLEClientState> entry : currentState.entrySet()) {
            if (entry.getValue().getBLEClient().isReady()) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * Accepts only a non-empty name that has the tested prefix and exactly 13 characters; a null
     * device or name fails.
     */
    public static boolean isPetbit(BLEScanner.Device device) {
        return device != null && !TextUtils.isEmpty(device.name) && device.name
                .startsWith("Petbit") && device.name
                .length() == 13;
    }

    public static String getBluetoothId(String name) {
        // Last six characters, upper-cased: a name ending in a1b2c3 gives A1B2C3. Names shorter
        // than six throw, which isPetbit rules out by requiring 13.
        return name.substring(name.length() - 6).toUpperCase();
    }

    public void init(Activity activity) {
        mContext = activity.getApplicationContext();
        mActivity = activity;
        registerReceiver();
    }

    public BLEClientState getBLEClientState(String target) {
        return mBLEClientStateMaps.get(target);
    }

    /**
     * Creates and stores an entry on first use; isReady goes through here, so even a query adds an
     * entry for an unknown target.
     */
    public BLEClientState getAndCreateBLEClientState(String target) {
        BLEClientState currentState = mBLEClientStateMaps.get(target);
        if (currentState == null) {
            currentState = new BLEClientState(target);
            mBLEClientStateMaps.put(target, currentState);
        }
        return currentState;
    }

    public boolean isReady(String target) {
        BLEClientState bleClientState = getAndCreateBLEClientState(target);
        return bleClientState.getBLEClient().isReady();
    }

    /**
     * Reached only from connectById, after the entry exists and, on the scan path, after its
     * address was saved. Returns silently when Bluetooth is off. When permissions are missing it
     * asks for them without connecting, so the caller must try again once they are granted.
     */
    private void connect(String target) {
        if (!BLEUtil.checkBluetoothIsOpen())
            return;
        if (!hasBluetoothPermission()) {
            requestBluetoothPermission();
            return;
        }
        BLEClientState currentState = getBLEClientState(target);
        currentState.getBLEClient().init(DeviceHandlerPlugin.getApplicationContext());
        currentState.getBLEClient().addConnectionListener(this);
        currentState.getBLEClient().connect(currentState.getAddress());
    }

    public void connectById(Context context, String bluetoothId) {
        if (!BLEUtil.checkBluetoothIsOpen())
            return;
        if (!hasBluetoothPermission()) {
            requestBluetoothPermission();
            return;
        }
        // Example: A1B2C3XYZ passes and uses target A1B2C3; A1B2C fails the length check and
        // nothing happens.
        if (TextUtils.isEmpty(bluetoothId) || bluetoothId.length() < 6) {
            Log.e(TAG, "connectById failure - bluetoothId: " + bluetoothId);
            return;
        }
        Log.i(TAG, "Trying connect by id: " + bluetoothId);
        String targetScanId = bluetoothId.substring(0, 6);
        BLEClientState currentState = getAndCreateBLEClientState(targetScanId);
        // With no saved address, any earlier scan for this target is stopped and a new one
        // started; with a saved address it connects straight away.
        if (TextUtils.isEmpty(currentState.getAddress())) {
            currentState.stopScan();
            BLEScanner bleScanner = new BLEScanner(context.getApplicationContext());
            currentState.setBLEScanner(bleScanner);
            // scan
            bleScanner.startLeScan(new BLEScanner.OnScanedListener() {
                @Override
                public void onScaned(BLEScanner.Device device) {
                    if (isPetbit(device)) {
                        String deviceBluetoothId = getBluetoothId(device.name);
                        if (targetScanId.equalsIgnoreCase(deviceBluetoothId)) {
                            // Scanning stops at the first match, before the address is stored and
                            // the connection begun.
                            stopScan(targetScanId);
                            currentState.setAddress(device.macAddress);
                            connect(targetScanId);
                        }
                    }
                }
            });
        } else {
            connect(targetScanId);
        }
    }

    /**
     * Drops the scanner reference, so a later stopScan on the same state does nothing.
     */
    private void stopScan(String target) {
        BLEClientState currentState = getBLEClientState(target);
        if (currentState != null) {
            currentState.stopScan();
            currentState.setBLEScanner(null);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Detaches the proxy before disconnecting but keeps the entry and its address, so a later
     * connectById reconnects without scanning. Unknown targets are ignored.
     */
    public void disconnect(String target) {
        BLEClientState currentState = getBLEClientState(target);
        if (currentState != null) {
            stopScan(target);
            currentState.getBLEClient().removeConnectionListener(this);
            currentState.getBLEClient().disconnect();
        }
    }

    public void disconnectAll() {
        // disconnect never adds or removes map entries, so the live map can be iterated directly.
        for (Map.Entry<String, BLEClientState> entry : mBLEClientStateMaps.entrySet()) {
            disconnect(entry.getKey());
        }
    }

    /**
     * The same listener added twice for a target is kept once.
     */
    public void addConnectionListener(String target, OnProxyConnectionListener listener) {
        if (mConnectionListeners.get(target) == null) {
            mConnectionListeners.put(target, new ArrayList<>());
        }
        if (!mConnectionListeners.get(target).contains(listener)) {
            mConnectionListeners.get(target).add(listener);
        }
    }

    public void removeConnectionListener(String target, OnProxyConnectionListener listener) {
        if (mConnectionListeners.get(target) != null) {
            mConnectionListeners.get(target).remove(listener);
        }
    }

    public void addStateListener(IStateListener l) {
        if (!mStateListeners.contains(l)) {
            mStateListeners.add(l);
        }
    }

    public void removeStateListener(IStateListener l) {
        if (mStateListeners.contains(l)) {
            mStateListeners.remove(l);
        }
    }

    private void notifyStateChanged(State state) {
        // Runs on the main thread over a snapshot of listeners taken at run time, so listeners may
        // add or remove themselves from the callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IStateListener> listeners = new ArrayList<>(mStateListeners);
                for (IStateListener l : listeners) {
                    if (l != null) {
                        l.onStateChanged(state);
                    }
                }
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mStateReceiver, filter);
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Each of the four adapter states updates mBLEState on the receiving thread
                    // and is then posted to listeners. Any other value, including the default 0
                    // when the extra is absent, changes nothing.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            mBLEState = State.OFF;
                            notifyStateChanged(State.OFF);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            mBLEState = State.TURNING_OFF;
                            notifyStateChanged(State.TURNING_OFF);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            mBLEState = State.ON;
                            notifyStateChanged(State.ON);
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            mBLEState = State.TURNING_ON;
                            notifyStateChanged(State.TURNING_ON);
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onConnected(String target) {
        Log.i(TAG, "onConnected");
        stopScan(target);
    }

    @Override
    public void onDisConnected(String target) {
        Log.i(TAG, "onDisConnected");
        if (mConnectionListeners.get(target) != null) {
            List<OnProxyConnectionListener> listeners =
                    new ArrayList<>(mConnectionListeners.get(target));
            for (OnProxyConnectionListener l : listeners) {
                l.onDisconnected(target);
            }
        }
    }

    @Override
    public void onInitialized(String target, boolean isInitialized) {
        Log.i(TAG, "onInitialized - " + isInitialized);
        mLastConnected = target;
        if (mConnectionListeners.get(target) != null) {
            List<OnProxyConnectionListener> listeners =
                    new ArrayList<>(mConnectionListeners.get(target));
            for (OnProxyConnectionListener l : listeners) {
                l.onConnected(target);
            }
        }
    }

    public enum State {
        ON, OFF, TURNING_ON, TURNING_OFF
    }

    public interface IStateListener {

        void onStateChanged(State state);
    }

    public interface OnProxyConnectionListener {

        void onConnected(String target);

        void onDisconnected(String target);
    }

    boolean hasBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API level S both scan and connect permissions must be granted; -1 is
            // PackageManager.PERMISSION_DENIED. Older levels always pass.
            return ContextCompat
                    .checkSelfPermission(mContext, "android.permission.BLUETOOTH_SCAN") != -1 &&
                    ContextCompat
                            .checkSelfPermission(mContext,
                                    "android.permission.BLUETOOTH_CONNECT") != -1;
        } else {
            return true;
        }
    }

    void requestBluetoothPermission() {
        if (!hasBluetoothPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                String[] permissions = new String[]{"android.permission.BLUETOOTH_SCAN",
                        "android.permission.BLUETOOTH_CONNECT"};
                // Request code 100 goes to the activity given to init; the outcome is not awaited,
                // so no connection follows from it here.
                ActivityCompat.requestPermissions(mActivity, permissions, 100);
            }
        }
    }
}
