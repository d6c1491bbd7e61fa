/*
 * Tracks anti-loss devices by broadcast_ble_id, giving each one a Bluetooth controller, and saves
 * the device models as JSON in SharedPreferences. handleBluetoothWork is the common path. A model
 * with isLostScan set is registered and connected, or disconnected if its id is paused; a model
 * without it is torn down. Connection failures and disconnects are reported through
 * DeviceConnectCallback and schedule a handler message that re-runs handleBluetoothWork for that
 * id 30 seconds later. init must be called first, since it sets the Context that every storage
 * method uses and restores the saved devices. Turning Bluetooth off clears everything.
 */
package com.brinorix.device_handler;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.linkerlib.ble.BLEUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreventionLossManager {

    private final static String TAG = "wsh-daemon";

    /**
     * Time in milliseconds passed to retryConnect after a disconnect. When it is 0 or less,
     * handleDisconnectEvent skips the retry and reports the device as not safe at once.
     */
    public static int mWaitingTime = 1000 * 20;

    public interface DeviceConnectCallback {
        void onPetNotNear(AntiLostDevice model);

        void onPetNotSafe(AntiLostDevice model);

        void onPetBluetoothDisable();

    }

    private Context mContext;

    private DeviceConnectCallback deviceConnectCallback;

    public void setDeviceConnectCallback(DeviceConnectCallback deviceConnectCallback) {
        this.deviceConnectCallback = deviceConnectCallback;
    }

    /**
     * Both maps are keyed by broadcast_ble_id and this class fills and empties them together, so
     * an id has a controller exactly when it has a stored model.
     */
    private HashMap<String, PreventionBLEController> bluetoothControllerHashMap = new HashMap<>();

    private HashMap<String, AntiLostDevice> trackerModelHashMap = new HashMap<>();

    /**
     * Ids already reported at least once. onConnectFailed raises onPetNotNear only for an id not
     * yet in this list, and only removeAllWorks and onDestroy empty it.
     */
    private List<String> hasFlags = new ArrayList<>();

    /**
     * Ids whose device stays registered but is kept disconnected; handleBluetoothWork never
     * connects an id that is in this list.
     */
    private ArrayList<String> mPauseWorkList = new ArrayList<>();

    private BluetoothStateManager bluetoothStateManager;


    /**
     * Retry messages use what = bleId.hashCode() and obj = bleId. The model is looked up again
     * when the message runs, so for a device removed in the meantime the lookup gives null and
     * handleBluetoothWork returns without doing anything.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                String bleId = (String) msg.obj;
                if (!TextUtils.isEmpty(bleId)) {
                    AntiLostDevice model = trackerModelHashMap.get(bleId);
                    handleBluetoothWork(model);

                }
            }

            super.handleMessage(msg);
        }
    };

    public void init(Context context) {
        mContext = context;
        bluetoothStateManager = new BluetoothStateManager(context,
                new BluetoothStateManager.BluetoothStateListener() {
                    @Override
                    public void onStateChanged(BluetoothStateManager bluetoothStateManager,
                                               int state) {
                        Log.i(TAG, "onStateChanged: " + state);
                        // Bluetooth turning on reloads the saved devices. Turning it off warns the
                        // listener if any device is tracked, then drops all devices through
                        // closeAllDeviceWorks, which also blanks the saved list.
                        if (state == BluetoothAdapter.STATE_ON) {
                            resumeWorks();
                        } else if (state == BluetoothAdapter.STATE_OFF) {
                            Log.e(TAG, "onStateChanged STATE_OFF");
                            if (hasWorks()) {
                                if (deviceConnectCallback != null) {
                                    deviceConnectCallback.onPetBluetoothDisable();
                                }
                            }
                            closeAllDeviceWorks();

                        }
                    }
                });

        // Runs before the receiver is registered, so the Bluetooth state at startup is handled
        // here rather than by onStateChanged.
        checkWorks();

        bluetoothStateManager.registerReceiver();
    }

    private void checkWorks() {
        // Resuming first fills the maps from storage, so hasWorks below is true when saved devices
        // exist and the disabled warning fires for them.
        resumeWorks();
        if (!BLEUtil.checkBluetoothIsOpen()) {
            if (hasWorks()) {
                if (deviceConnectCallback != null) {
                    deviceConnectCallback.onPetBluetoothDisable();
                }

            }
            closeAllDeviceWorks();
        }
    }

    /**
     * Shares the instance lock with the other map-changing methods; it is also called from the
     * handler and from resumeWorks.
     */
    private synchronized void handleBluetoothWork(final AntiLostDevice trackerModel) {
        if (trackerModel == null) {
            return;
        }
        if (trackerModel.isLostScan) {
            Log.i(TAG, "handleBluetoothWork " + trackerModel.broadcast_ble_id + " 要打开状态 ");
            //判断当前发广播的设备是否需要连接
            PreventionBLEController bluetoothController = bluetoothControllerHashMap.get(trackerModel
                    .broadcast_ble_id);
            // A new id gets a controller and has its model stored. For an id already present, the
            // first stored model is kept and only the pause-or-connect step below runs again. For
            // example, handleWork on a tracked id that was just added to mPauseWorkList reaches
            // the disconnect branch without touching the maps.
            if (bluetoothController == null) {
                String bleId = trackerModel.broadcast_ble_id;
                Log.i(TAG, "create work：" + trackerModel.broadcast_ble_id);
                bluetoothController = new PreventionBLEController(mContext, bleId);

                bluetoothControllerHashMap.put(trackerModel.broadcast_ble_id, bluetoothController);
                trackerModelHashMap.put(trackerModel.broadcast_ble_id, trackerModel);
                Log.i(TAG, "works size == " + trackerModelHashMap.size());
            }

            if (mPauseWorkList.contains(trackerModel.broadcast_ble_id)) {
                bluetoothController.disconnect();
                Log.i(TAG, "device：" + trackerModel.broadcast_ble_id + " 需要被挂机，设置断连状态");

            } else {
                Log.i(TAG, "device：" + trackerModel.broadcast_ble_id + " 设置成连接状态");
                connectBluetooth(bluetoothController, trackerModel);
            }

        } else {
            Log.i(TAG, "handleBluetoothWork " + trackerModel.broadcast_ble_id + " 要关闭状态 ");

            PreventionBLEController bluetoothController = bluetoothControllerHashMap.get(trackerModel
                    .broadcast_ble_id);
            // The entries are removed before disconnecting, so any onDisconnected this triggers
            // finds no model in handleDisconnectEvent and schedules no retry.
            if (bluetoothController != null) {
                bluetoothControllerHashMap.remove(trackerModel.broadcast_ble_id);

                trackerModelHashMap.remove(trackerModel.broadcast_ble_id);
                Log.i(TAG, "device:" + trackerModel.broadcast_ble_id + " 直接断连关闭");
                bluetoothController.disconnect();
                bluetoothController.release();
                Log.i(TAG, "trackerModelHashMap remove " + trackerModel.broadcast_ble_id);
            } else {
                Log.i(TAG, "bluetoothControllerHashMap 取出 bluetoothController = null");
            }
        }
    }

    private synchronized void connectBluetooth(final PreventionBLEController bluetoothController,
                                               final AntiLostDevice trackerModel) {

        Log.i(TAG, "connectBluetooth :" + trackerModel.broadcast_ble_id);
        // Returns without connecting or scheduling a retry when Bluetooth is off; in that case the
        // STATE_ON branch in init is what restarts work.
        if (!bluetoothController.checkBluetoothEnabled()) {
            return;
        }
        bluetoothController.connect(2,
                20000, new PreventionBLEController.OnConnectStateListener() {
                    @Override
                    public void onConnected(String bleId) {
                        Log.i(TAG, "onConnected :" + bleId);
                    }

                    @Override
                    public void onDisconnected(String bleId) {
                        Log.i(TAG, " onDisconnected : " + bleId);
                        handleDisconnectEvent(bleId);
                    }

                    @Override
                    public void onConnectFailed(String bleId) {
                        Log.i(TAG, "onConnectFailed :" + bleId);
                        // Only the first failure for an id is reported, but every failure
                        // reschedules the retry.
                        if (!hasFlags.contains(bleId)) {
                            hasFlags.add(bleId);
                            AntiLostDevice model = trackerModelHashMap.get(bleId);
                            if (deviceConnectCallback != null && model != null) {
                                deviceConnectCallback.onPetNotNear(model);
                            }
                        }

                        // Removing the old message first keeps one pending retry per message code:
                        // failures at 0 s and 10 s leave a single message due at 40 s.
                        handler.removeMessages(bleId.hashCode());
                        handler.sendMessageDelayed(Message.obtain(handler, bleId.hashCode(), bleId),
                                30000);
                    }
                });

    }

    /**
     * Not synchronized, and reached from controller callbacks. Either branch does nothing if the
     * id was removed or Bluetooth is off.
     */
    private void handleDisconnectEvent(final String bleId) {
        if (mWaitingTime > 0) {
            final AntiLostDevice model = trackerModelHashMap.get(bleId);
            final PreventionBLEController bluetoothController = bluetoothControllerHashMap.get(bleId);
            if (model != null && bluetoothController != null) {
                if (!bluetoothController.checkBluetoothEnabled()) {
                    Log.e(TAG, "handleDisconnectEvent bluetooth is disabled :" + bleId);
                    return;
                }
                // A further disconnect during the retry re-enters this method, which starts
                // another retry window.
                bluetoothController.retryConnect(mWaitingTime, new PreventionBLEController.OnConnectStateListener() {
                    @Override
                    public void onConnected(String bleId) {
                        Log.i(TAG, "handleDisconnectEvent onConnected :" + bleId);
                    }

                    @Override
                    public void onDisconnected(String bleId) {

                        Log.i(TAG, "handleDisconnectEvent onDisconnected :" + bleId);
                        handleDisconnectEvent(bleId);

                    }

                    @Override
                    public void onConnectFailed(String bleId) {
                        Log.i(TAG, "handleDisconnectEvent onConnectFailed :" + bleId);

                        // Unlike the first-connect failure, onPetNotSafe fires on every failed
                        // retry. The id is still flagged, so a later first-connect failure for it
                        // stays silent.
                        AntiLostDevice model = trackerModelHashMap.get(bleId);
                        if (deviceConnectCallback != null && model != null) {
                            deviceConnectCallback.onPetNotSafe(model);
                        }
                        //断开连接蓝牙开关是开状态的
                        if (!hasFlags.contains(bleId)) {
                            hasFlags.add(bleId);
                        }

                        handler.removeMessages(bleId.hashCode());
                        handler.sendMessageDelayed(Message.obtain(handler, bleId.hashCode(), bleId),
                                30000);
                    }
                });
            }
        } else {

            AntiLostDevice model = trackerModelHashMap.get(bleId);
            PreventionBLEController bluetoothController = bluetoothControllerHashMap.get(bleId);
            if (model != null && bluetoothController != null) {
                if (!bluetoothController.checkBluetoothEnabled()) {
                    Log.e(TAG, "handleDisconnectEvent bluetooth is disabled :" + bleId);
                    return;
                }
                if (deviceConnectCallback != null) {
                    deviceConnectCallback.onPetNotSafe(model);
                }

                //断开连接蓝牙开关是开状态的
                if (!hasFlags.contains(bleId)) {
                    hasFlags.add(bleId);
                }
                //连接不上，循环判断
                handler.removeMessages(bleId.hashCode());
                handler.sendMessageDelayed(Message.obtain(handler, bleId.hashCode(), bleId),
                        30000);
            }
        }
    }

    /**
     * True if either map has an entry; this class keeps the two maps the same size.
     */
    public synchronized boolean hasWorks() {
        return bluetoothControllerHashMap.size() > 0 || trackerModelHashMap.size() > 0;
    }

    public synchronized void handleWork(final AntiLostDevice trackerModel) {
        Log.i(TAG, "handleWork trackerModel  = " + trackerModel.broadcast_ble_id);
        handleBluetoothWork(trackerModel);
    }


    /**
     * 保存所有设备到本地
     */
    public synchronized void saveWorks() {
        Log.i(TAG, "saveWorks " + trackerModelHashMap.size());
        Gson gson = new Gson();
        // Serializes the whole id-to-model map. An empty map is written as "{}", which resumeWorks
        // treats as nothing saved.
        String workJsonStr = gson.toJson(trackerModelHashMap);
        final SharedPreferences sharedPreferences
                = this.mContext.getSharedPreferences("preventionLoss_works",
                Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, while in-memory reads of the preferences see the
        // new value at once.
        sharedPreferences.edit().putString("works", workJsonStr).apply();
    }

    /**
     * 从本地读取所有数据且开始工作
     */
    public synchronized void resumeWorks() {
        final SharedPreferences sharedPreferences = this.mContext.getSharedPreferences
                ("preventionLoss_works", Context.MODE_PRIVATE);
        String workJsonInfo = sharedPreferences.getString("works", null);
        // A missing value, the empty string written by removeAllWorks, and an empty JSON object
        // all mean no saved devices.
        if (!TextUtils.isEmpty(workJsonInfo) && !workJsonInfo.equals("{}")) {
            Gson gson = new Gson();
            HashMap<String, AntiLostDevice> devices = gson.fromJson(workJsonInfo, new TypeToken<HashMap<String, AntiLostDevice>>() {
            }.getType());
            if (devices != null) {
                for (Object object : devices.keySet()) {

                    Log.i(TAG, "resumeWork bleId:" + devices.get(object).broadcast_ble_id);
                    // Each saved model takes the same path as handleWork, so ids already tracked
                    // are not duplicated and paused ids stay disconnected.
                    handleBluetoothWork(devices.get(object));
                }
                Log.i(TAG, "resumeWorks from local:" + trackerModelHashMap.size());
            }
        }
    }

    public void closeAllDeviceWorks() {
        removeAllWorks();
    }

    public synchronized void removeAllWorks() {
        SharedPreferences sharedPreferences;
        sharedPreferences = this.mContext.getSharedPreferences("preventionLoss_works",
                Context.MODE_PRIVATE);
        // Blanks the saved list before clearing memory, so a resume right afterwards finds nothing
        // to reload.
        sharedPreferences.edit().putString("works", "").apply();

        Iterator<Map.Entry<String, PreventionBLEController>> entries =
                bluetoothControllerHashMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, PreventionBLEController> next = entries.next();

            PreventionBLEController bluetoothController = next.getValue();
            // Each controller is released without its own disconnect call; disconnectAll on
            // BleConnectionProxy follows once the maps are cleared.
            bluetoothController.release();
        }
        mPauseWorkList.clear();
        bluetoothControllerHashMap.clear();
        // Pending retry messages are not removed here, but once the maps are empty they find no
        // model and do nothing.
        trackerModelHashMap.clear();
        hasFlags.clear();

        BleConnectionProxy.getInstance().disconnectAll();
    }


    public void onDestroy() {
        // Requires init to have run, since the receiver it unregisters below is registered there.
        // Pending retries are cancelled first so that none runs against the cleared maps.
        handler.removeCallbacksAndMessages(null);

        Log.i(TAG, "PreventionLossManager onDestroy");
        for (Map.Entry<String, PreventionBLEController> stringBluetoothControllerEntry : bluetoothControllerHashMap.entrySet()) {
            Map.Entry pair = (Map.Entry) stringBluetoothControllerEntry;
            PreventionBLEController bluetoothController = (PreventionBLEController) pair.getValue();
            bluetoothController.disconnect();
            bluetoothController.release();
        }
        bluetoothControllerHashMap.clear();
        trackerModelHashMap.clear();
        hasFlags.clear();
        mPauseWorkList.clear();
        bluetoothStateManager.unregisterReceiver();
    }


    public synchronized void setStopWorks(List<String> list) {
        // Tracked ids are added to the pause list and re-run, which takes the disconnect branch;
        // ids already paused or repeated in the list are skipped. Untracked ids are only
        // disconnected through the proxy and are not remembered.
        for (String bleId : list) {
            if (trackerModelHashMap.containsKey(bleId)) {
                if (!mPauseWorkList.contains(bleId)) {
                    mPauseWorkList.add(bleId);
                    handleWork(trackerModelHashMap.get(bleId));
                }

            } else {
                //此时，如果是正在连着的设备，断开
                BleConnectionProxy.getInstance().disconnect(bleId);
            }
        }
    }

    public void setResumeWorks(List<String> list) {
        // Only ids that are both tracked and paused are affected: each leaves the pause list and
        // is re-run, which connects it again. Unlike the other pause methods, this loop does not
        // hold the lock; only handleWork does.
        for (String bleId : list) {
            if (trackerModelHashMap.containsKey(bleId)) {
                if (mPauseWorkList.contains(bleId)) {
                    mPauseWorkList.remove(bleId);
                    handleWork(trackerModelHashMap.get(bleId));
                }
            }
        }
    }

    public synchronized void setStopAllWorks() {
        // handleWork here only reaches the disconnect branch of an existing controller, so the map
        // being iterated is not changed during the loop.
        for (String bleId : trackerModelHashMap.keySet()) {
            if (!mPauseWorkList.contains(bleId)) {
                mPauseWorkList.add(bleId);
                handleWork(trackerModelHashMap.get(bleId));
            }
        }
    }

    public void clearPauseWorks() {
        // Does not reconnect anything by itself; the TYPE_CLEAR_PAUSE path follows it with
        // resumeWorks.
        mPauseWorkList.clear();
    }

    public synchronized void removeWork(String bleId) {
        // Ids that are not tracked are ignored. A removed id is saved away at once rather than
        // waiting for the caller's save.
        if (bluetoothControllerHashMap.containsKey(bleId)) {
            Log.i(TAG, "PreventionLossManager removeWork:" + bleId);
            bluetoothControllerHashMap.get(bleId).disconnect();
            bluetoothControllerHashMap.get(bleId).release();
            bluetoothControllerHashMap.remove(bleId);
            trackerModelHashMap.remove(bleId);
            mPauseWorkList.remove(bleId);
            saveWorks();
        }

    }


}
