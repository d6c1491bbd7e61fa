/*
 * Bridges the Flutter "device_handler" method channel to Bluetooth work on the device: connection
 * commands, scanning, firmware update, anti-loss monitoring and remote debugging. Every call first
 * needs Bluetooth permission on Android 12 and later, and is then dispatched by method name.
 * Connection commands build a BluetoothWorker that connects to the device and then run a
 * transaction or OTA job; the outcome goes back to Dart as the ordinal of a Constants enum.
 * Streaming events such as scan hits, OTA progress and anti-loss status are pushed through the
 * static channel under a callback name the caller supplies. The reply helpers record each answered
 * Result so that later callbacks cannot answer it a second time.
 */
package com.brinorix.device_handler;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;
import com.brinorix.device_handler.device.protocol.TransAction;
import com.brinorix.device_handler.device.protocol.v10.action.LEDControlTransAction;
import com.brinorix.device_handler.device.protocol.v10.action.PowerOffTransAction;
import com.brinorix.device_handler.device.protocol.v10.action.QuickDotTransAction;
import com.brinorix.linkerlib.ble.BLEScanner;
import com.brinorix.remotedebug_library.BluetoothDebugActivity;
import com.brinorix.remotedebug_library.UartService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.PluginRegistry.Registrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceHandlerPlugin implements MethodCallHandler, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    /**
     * Held statically for the whole process; it is only assigned through setApplicationContext, so
     * getApplicationContext returns null until some caller has set it.
     */
    private static Context sApplicationContext;


    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context applicationContext) {
        sApplicationContext = applicationContext;
    }

    private Activity mActivity;

    private static final String TAG = "BluetoothWorker";

    /**
     * The registrar must expose an activity, because the preferences lookup below uses it at once;
     * the plugin listens for activity results so its scan and connection workers can learn how a
     * Bluetooth enable request ended.
     */
    public DeviceHandlerPlugin(PluginRegistry.Registrar registrar) {
        this.mActivity = registrar.activity();
        registrar.addActivityResultListener(this);
        registrar.addRequestPermissionsResultListener(this);
        mSharedPreferences = mActivity.getSharedPreferences("native_device_handler", Context.MODE_PRIVATE);
    }

    private BluetoothWorker mBluetoothWorker;

    private OpenBLEWorker mOpenBLEWorker;

    /**
     * Static, and assigned in registerWith; every event pushed to Dart from any instance goes
     * through it, so a later registration replaces the channel for all of them.
     */
    private static MethodChannel mMethodChannel;

    /**
     * Holds one scan worker per caller-chosen id, so scans with different ids can run side by side
     * and can be stopped one at a time.
     */
    private Map<Integer, BLEScanWorker> mBLEScanWorkers = new HashMap<>();
    private Gson gson = new Gson();

    // Hash codes of results that have already been answered, so each result is replied to only once
    private List<Integer> hashCodeList=new ArrayList<>();

    /**
     * Plugin registration.
     */
    public static void registerWith(Registrar registrar) {
        // The channel name must match the one the Dart side opens.
        mMethodChannel = new MethodChannel(registrar.messenger(), "device_handler");
        mMethodChannel.setMethodCallHandler(new DeviceHandlerPlugin(registrar));
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // This check covers every method, including init and stopScan: on Android 12 and later it
        // fires the permission prompt and rejects the call at once instead of waiting, so Dart has
        // to retry after the user grants access.
        if (!hasBluetoothPermission()) {
            requestBluetoothPermission();
            result.error("No Bluetooth Permission","No Bluetooth Permission",null);
            return;
        }

        switch (call.method) {
            case "setQuickDot": {
                String bleId = call.argument("bleID");
                setQuickDot(bleId, result);
            }
            break;
            case "setLight": {
                // Used as an index into LEDControlType.values() in ledControl; the argument must
                // be present, because unboxing a missing Integer throws NullPointerException.
                int status = call.argument("status");
                String bleId = call.argument("bleID");
                Log.i(TAG, "status:" + status + " bleId:" + bleId);
                ledControl(status, bleId, result);
            }
            break;
            case "setShutdown": {
                String bleId = call.argument("bleID");
                shutDown(bleId, result);
            }
            break;
            case "startScan": {
                // id, autoRestart and askOpenBluetooth are unboxed into primitives, so each of
                // them must be sent by Dart.
                int id = call.argument("id");
                String callback = call.argument("callback");
                boolean autoRestart = call.argument("autoRestart");
                boolean askOpenBluetooth = call.argument("askOpenBluetooth");
                startScan(id, autoRestart, askOpenBluetooth, callback, result);
            }
            break;
            case "stopScan": {
                int id = call.argument("id");
                stopScan(id, result);
            }
            break;

            case "startOta": {
                String callback = call.argument("callback");
                // The Dart map is serialized to JSON and parsed back into an OtaModel, so its keys
                // must match the OtaModel field names.
                OtaModel otaModel = gson.fromJson(gson.toJson((Object) call.argument("otaModel")), OtaModel.class);
                startOta(otaModel, callback, result);
            }
            break;
            case "setAntiLost":
                String antiLossCallback = call.argument("callback");
                boolean askOpenBluetooth = call.argument("askOpenBluetooth");
                // The argument's toString() is parsed as a JSON array of AntiLostDevice, so Dart
                // must pass devices in a form whose string value is valid JSON.
                List<AntiLostDevice> list = gson.fromJson(call.argument("devices").toString(), new TypeToken<List<AntiLostDevice>>() {
                }.getType());
                setAntiLost(list, askOpenBluetooth, antiLossCallback, result);
                break;
            case "setAntiLostPauseResume":
                boolean pause = call.argument("pause");
                // Pausing suspends all anti-loss work, while resuming clears the pause; either way
                // the call replies true.
                if (pause) {
                    PreventionLossLogic.pauseAllWorks(mActivity);
                } else {
                    PreventionLossLogic.clearPauseWorks(mActivity);
                }

                onResultBoolean(result, true);
                break;
            case "setAntiLostConfig": {
                int waitingTime = call.argument("reconnectTimeOut");
                int actionDuarion = call.argument("scanTimeOut");
                // reconnectTimeOut arrives in seconds and is stored in milliseconds in a static
                // shared by every anti-loss device, for example 30 becomes 30000.
                PreventionLossManager.mWaitingTime = waitingTime * 1000;
                onResultBoolean(result, true);
            }
            break;

            case "destoryAntiLost":
                PreventionLossLogic.removeAllAndStop(mActivity);
                onResultBoolean(result, true);
                break;
            case "init":
                // Uses the application context so the anti-loss service and crash reporting do not
                // hold a reference to the activity.
                PreventionLossLogic.startService(mActivity.getApplicationContext());
                CrashReport.initCrashReport(mActivity.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                onResultBoolean(result, true);
                break;
            case "startRemoteDebug": {
                String bleId = call.argument("bleID");
                int uid = call.argument("uid");
                String host = call.argument("host");
                startRemoteDebug(bleId, uid, host);
                break;
            }
            default:
                // Tells Dart that the method name is not handled by this plugin.
                result.notImplemented();
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Only the worker from the most recent connection command receives the result, because
        // each such command overwrites mBluetoothWorker.
        if (mBluetoothWorker != null) {
            mBluetoothWorker.onActivityResult(requestCode, resultCode, data);
        }

        if (mBLEScanWorkers.size() > 0) {
            // Loops over a copy of the workers, so the map can change during the loop without a
            // ConcurrentModificationException.
            List<BLEScanWorker> values = new ArrayList<>();
            values.addAll(mBLEScanWorkers.values());
            for (BLEScanWorker worker : values) {
                worker.onActivityResult(requestCode, resultCode, data);
            }
        }

        // Returning false leaves the activity result unconsumed, so other registered listeners
        // still receive it.
        return false;
    }

    private SharedPreferences mSharedPreferences;

    private boolean getNotificationsEnabled() {
        return NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
    }

    /**
     * Returns true only when notifications are enabled and a previous call has already stored
     * hasRequest; every other path stores the flag and returns false, so the first call always
     * reports false. For example, with notifications on, the first call returns false and the
     * second returns true.
     */
    private boolean hasAntiLossPermission() {
        boolean permission = getNotificationsEnabled();
        if (permission) {
            if (mSharedPreferences.getBoolean("hasRequest", false)) {
                return true;
            }
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("hasRequest", true);
        editor.commit();
        return false;
    }

    /**
     * Reads a JSON config file from external storage and returns its isDevelopmentDevice field; a
     * missing file, empty content or a parse error all give false.
     */
    public static boolean isDevelopmentDevice() {
        boolean isDevelopmentDevice=false;
        try {
            String json = readFile(new File("/sdcard/.hotfixConfig"));
            if(!TextUtils.isEmpty(json)){
                try {
                    isDevelopmentDevice=new JSONObject(json).getBoolean("isDevelopmentDevice");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("dev_test","isDevelopmentDevice:"+isDevelopmentDevice+" json"+json);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isDevelopmentDevice;
    }


    /**
     * Reads as many bytes as available() reports in a single read, decodes them with the platform
     * default charset, and returns null when the file cannot be opened or read.
     */
    private static String readFile(File file) {
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] b = new byte[fis.available()];
            fis.read(b);
            return new String(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * The debug activity opens only on development devices, but the UART service is started in
     * every case, 500 ms later on the main looper, with the device id, command type, host and uid
     * as extras.
     */
    private void startRemoteDebug(String bleId, int uid, String host) {
        if(isDevelopmentDevice()){
            Intent remoteIntent = new Intent(mActivity, BluetoothDebugActivity.class);
            mActivity.startActivity(remoteIntent);
        }

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, UartService.class);
                intent.putExtra("ble_id", bleId);
                intent.putExtra("cmd_type", 203);
                intent.putExtra("ip", host);
                intent.putExtra("uid",uid);
                mActivity.startService(intent);
            }
        }, 500);
    }

    private void setAntiLost(final List<AntiLostDevice> devices, boolean askOpenBluetooth, final String antiLossCallback, final Result result) {
        // The activity is passed only when askOpenBluetooth is true, otherwise null; the result is
        // answered from onOpenReady or onBluetoothNoOpen, whichever the worker calls.
        mOpenBLEWorker = new OpenBLEWorker(askOpenBluetooth ? mActivity : null).execute(new OpenBLEWorker.OpenBLECallback() {
            @Override
            public void onOpenReady() {
                // Replaces the callback on the shared PreventionLossLogic singleton, so status
                // events from every device go to the callback name given in the latest setAntiLost
                // call.
                PreventionLossLogic.getInstance().setDeviceConnectCallback(new PreventionLossManager.DeviceConnectCallback() {
                    @Override
                    public void onPetNotSafe(AntiLostDevice antiLostDevice) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", Constants.AntiLostStatus.STATUS_LOST.ordinal());
                        map.put("broadcast_ble_id", antiLostDevice.broadcast_ble_id);
                        mMethodChannel.invokeMethod(antiLossCallback, map);

                    }

                    @Override
                    public void onPetNotNear(AntiLostDevice antiLostDevice) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", Constants.AntiLostStatus.STATUS_NO_FIND.ordinal());
                        map.put("broadcast_ble_id", antiLostDevice.broadcast_ble_id);
                        mMethodChannel.invokeMethod(antiLossCallback, map);
                    }

                    @Override
                    public void onPetBluetoothDisable() {
                        Map<String, Object> map = new HashMap<>();
                        // The Bluetooth-disabled event concerns no single device, so its map
                        // carries only the status and no broadcast_ble_id.
                        map.put("status", Constants.AntiLostStatus.STATUS_BLUETOOTH_CLOSE.ordinal());
                        mMethodChannel.invokeMethod(antiLossCallback, map);
                    }

                });
                // An empty list starts no work but still sends a reply below.
                for (AntiLostDevice device : devices) {
                    PreventionLossLogic.startWork(mActivity, device);
                }

                // Because hasAntiLossPermission returns false the first time it runs, the first
                // successful setAntiLost reports ANTILOST_NO_BACKGROUND_PERMISSION.
                if (hasAntiLossPermission()) {
                    onAntiResult(result, Constants.AntiLostResult.ANTILOST_SUCCESS);
                } else {
                    onAntiResult(result, Constants.AntiLostResult.ANTILOST_NO_BACKGROUND_PERMISSION);
                }
            }

            @Override
            public void onBluetoothNoOpen() {
                onAntiResult(result, Constants.AntiLostResult.ANTILOST_BLUETOOTH_NO_OPEN);
            }
        });


    }

    /**
     * Replies true after stopping and removing the worker for that id, or false when no scan with
     * that id exists.
     */
    private void stopScan(int id, Result result) {
        Log.i(TAG, "stopScan" + id);
        if (mBLEScanWorkers.containsKey(id)) {
            BLEScanWorker worker = mBLEScanWorkers.get(id);
            worker.stopScan();
            mBLEScanWorkers.remove(id);
            onResultBoolean(result, true);
        } else {
            onResultBoolean(result, false);
        }
    }

    private void startScan(int id, boolean autoRestart, boolean askOpenBluetooth, final String callbackName, final Result result) {
        // Starting a scan under an id that is already in use stops and replaces the old worker, so
        // each id never has more than one scan running.
        if (mBLEScanWorkers.containsKey(id)) {
            BLEScanWorker worker = mBLEScanWorkers.get(id);
            worker.stopScan();
            mBLEScanWorkers.remove(id);
        }
        Log.i(TAG, "startScan" + id);

        BLEScanWorker worker = new BLEScanWorker(mActivity, autoRestart, askOpenBluetooth);
        worker.startScan(new BLEScanWorker.BLEScanCallback() {
            @Override
            public void onBeginScan() {
                // The call is answered when scanning begins; devices found after that are pushed
                // as name and rssi maps, not returned.
                onResult(result, Constants.BluetoothHandleResult.OK);
            }

            @Override
            public void onScaned(BLEScanner.Device device) {
                Log.i(TAG, "device.name:" + device.name + " device.rssi:" + device.rssi);
                Map<String, Object> map = new HashMap<>();
                map.put("name", device.name);
                map.put("rssi", device.rssi);
                mMethodChannel.invokeMethod(callbackName, map);
            }

            @Override
            public void onBluetoothNoOpen() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_BLUETOOTH_NO_OPEN);
            }
        });

        // Registered after startScan has been called, and from then on it receives activity
        // results in onActivityResult.
        mBLEScanWorkers.put(id,worker);
    }

    private void shutDown(final String bleId, final Result result) {
        // Connects first and sends the power-off transaction only once the link is ready; a
        // connect timeout and a transaction timeout are reported with different codes.
        mBluetoothWorker = new BluetoothWorker(mActivity, bleId).execute(new BluetoothWorker.BluetoothCallback() {
            @Override
            public void onConnectReady() {
                new PowerOffTransAction(bleId).execute(new TransAction.TransActionCallBack<Boolean>() {
                    @Override
                    public void onTimeOut() {
                        onResult(result, Constants.BluetoothHandleResult.FAIL_TIME_OUT);
                    }

                    @Override
                    public void onResponse(Boolean success) {
                        if (success) {
                            onResult(result, Constants.BluetoothHandleResult.OK);
                        } else {
                            onResult(result, Constants.BluetoothHandleResult.FAIL_SEND_DATA);
                        }
                    }
                });
            }

            @Override
            public void onConnectTimeout() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_CONNECT_FAIL);
            }

            @Override
            public void onBluetoothNoOpen() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_BLUETOOTH_NO_OPEN);
            }
        });

    }

    private void setQuickDot(final String bleId, final Result result) {
        // Follows the same connect-then-transact pattern as shutDown, but sends the quick-dot
        // command.
        mBluetoothWorker = new BluetoothWorker(mActivity, bleId).execute(new BluetoothWorker.BluetoothCallback() {
            @Override
            public void onConnectReady() {
                Log.i(TAG, "QuickDotTransAction:" + bleId);
                new QuickDotTransAction(bleId).execute(new TransAction.TransActionCallBack<Boolean>() {
                    @Override
                    public void onTimeOut() {
                        onResult(result, Constants.BluetoothHandleResult.FAIL_TIME_OUT);
                    }

                    @Override
                    public void onResponse(Boolean success) {
                        if (success) {
                            onResult(result, Constants.BluetoothHandleResult.OK);
                        } else {
                            onResult(result, Constants.BluetoothHandleResult.FAIL_SEND_DATA);
                        }
                    }
                });
            }

            @Override
            public void onConnectTimeout() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_CONNECT_FAIL);
            }

            @Override
            public void onBluetoothNoOpen() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_BLUETOOTH_NO_OPEN);
            }
        });
    }

    private void ledControl(int status, final String bleId, final Result result) {
        // Maps status onto the enum by position, so 0 picks the first constant; a value out of
        // range throws ArrayIndexOutOfBoundsException here, before any connection attempt.
        final Constants.LEDControlType ledControlType = Constants.LEDControlType.values()[status];
        mBluetoothWorker = new BluetoothWorker(mActivity, bleId).execute(new BluetoothWorker.BluetoothCallback() {
            @Override
            public void onConnectReady() {
                new LEDControlTransAction(ledControlType, bleId).execute(new TransAction.TransActionCallBack<Boolean>() {
                    @Override
                    public void onTimeOut() {
                        onResult(result, Constants.BluetoothHandleResult.FAIL_TIME_OUT);
                    }

                    @Override
                    public void onResponse(Boolean success) {
                        if (success) {
                            onResult(result, Constants.BluetoothHandleResult.OK);
                        } else {
                            onResult(result, Constants.BluetoothHandleResult.FAIL_SEND_DATA);
                        }
                    }
                });
            }

            @Override
            public void onConnectTimeout() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_CONNECT_FAIL);
            }

            @Override
            public void onBluetoothNoOpen() {
                onResult(result, Constants.BluetoothHandleResult.FAIL_BLUETOOTH_NO_OPEN);
            }
        });
    }

    private void startOta(final OtaModel otaModel, final String callbackName, final Result result) {
        Log.i(TAG, "===========================================");
        Log.i(TAG, "startOta");
        Log.i(TAG, "===========================================");
        // Connects by the model's broadcast_ble_id and runs the OTA job only once the link is
        // ready; progress is pushed as a status ordinal with a float, and the final outcome is the
        // call's only reply.
        mBluetoothWorker = new BluetoothWorker(mActivity, otaModel.broadcast_ble_id).execute(new BluetoothWorker.BluetoothCallback() {
            @Override
            public void onConnectReady() {
                new OTAWorker().start(otaModel, new OTAWorker.OnOTACallback() {
                    @Override
                    public void onProgress(Constants.OTAStatus status, float progress) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("status", status.ordinal());
                        map.put("obj", progress);
                        mMethodChannel.invokeMethod(callbackName, map);
                    }

                    @Override
                    public void onResult(Constants.OTAResult otaResult) {
                        onOTAResult(result, otaResult);
                    }
                });
            }

            @Override
            public void onConnectTimeout() {
                onOTAResult(result, Constants.OTAResult.RESULT_CONNECT_FAIL);
            }

            @Override
            public void onBluetoothNoOpen() {
                onOTAResult(result, Constants.OTAResult.RESULT_BLUETOOTH_NO_OPEN);
            }
        });
    }

    /**
     * Ignores a null Result and any Result whose hash code is already recorded, so the first
     * outcome for a call wins and later ones are dropped; the three helpers below share this rule
     * and the same list.
     */
    private void onOTAResult(Result result, Constants.OTAResult otaResult) {
        if(result==null||hashCodeList.contains(result.hashCode())){
            return;
        }
        hashCodeList.add(result.hashCode());
        result.success(otaResult.ordinal());
    }

    private void onAntiResult(Result result, Constants.AntiLostResult antiLostResult) {
        if(result==null||hashCodeList.contains(result.hashCode())){
            return;
        }
        hashCodeList.add(result.hashCode());
        result.success(antiLostResult.ordinal());
    }

    private void onResult(Result result, Constants.BluetoothHandleResult handleResult) {
        if(result==null||hashCodeList.contains(result.hashCode())){
            return;
        }
        hashCodeList.add(result.hashCode());
        result.success(handleResult.ordinal());
    }

    /**
     * Same once-only rule as onOTAResult, but the reply is a plain boolean instead of an enum
     * ordinal.
     */
    private void onResultBoolean(Result result, boolean resule) {
        if(result==null||hashCodeList.contains(result.hashCode())){
            return;
        }
        hashCodeList.add(result.hashCode());
        result.success(resule);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The grant outcome is not used; the next method call checks the permissions again.
        return false;
    }

    void requestBluetoothPermission() {
        // Below Android 12 nothing is requested, matching hasBluetoothPermission, which grants by
        // default there; request code 100 is passed through to onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                String[] permissions = new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT
                };
                ActivityCompat.requestPermissions(mActivity, permissions, 100);
            }
        }
    }

    /**
     * On Android 12 and later, both scan and connect permissions must be granted; denying either
     * one fails the check.
     */
    boolean hasBluetoothPermission(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            return !(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED ||
                    ContextCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED);
        }
        return true;
    }


}
