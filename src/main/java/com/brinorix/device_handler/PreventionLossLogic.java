/*
 * Sends anti-loss commands to MainWorkService and carries them out inside it through one
 * PreventionLossLogic instance. Each static helper first clears the shared static handler, then
 * starts the service with an Intent. That Intent holds a KEY_TYPE command code and, for some
 * codes, a device model or ble ids. onStartWork reads those extras back, calls the matching
 * PreventionLossManager method, and then saves the device list. onCreate must run before
 * onStartWork, onStopWork or onServiceKilled, because it gives the manager the Context it uses for
 * storage. Device events from the manager are logged here and passed on to whatever callback has
 * been set.
 */
package com.brinorix.device_handler;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PreventionLossLogic implements PreventionLossManager.DeviceConnectCallback {

    public static final String TAG = "wsh-daemon";

    /**
     * Command codes carried under KEY_TYPE; onStartWork reads a missing code as 0, which matches
     * none of them.
     */
    public static final int TYPE_CHANGE = 101;
    public static final int TYPE_PAUSE = 102;
    public static final int TYPE_RESUME = 103;

    public static final int TYPE_REMOVE = 104;

    public static final int TYPE_REMOVE_ALL = 105;

    public static final int TYPE_CLEAR_PAUSE = 106;
    public static final int TYPE_REFRESH = 107;

    public static final int TYPE_PAUSE_ALL = 108;

    /**
     * Extra keys shared by the static helpers that write them and by onStartWork, which reads
     * them.
     */
    public final static String KEY_TRACK_MODE = "TrackerModel";
    public final static String KEY_BLE = "key_bleid";
    public final static String KEY_BLE_LIST = "key_bleid_list";
    public static final String KEY_TYPE = "key_type";

    private Context mContext;

    private PreventionLossManager.DeviceConnectCallback mDeviceConnectCallback;

    /**
     * Created along with the instance, but it cannot be used until onCreate calls init on it.
     */
    private PreventionLossManager mPreventionLossManager = new PreventionLossManager();

    /**
     * Static and built when the class loads, so it is bound to the Looper of the loading thread.
     * Every static helper and onStopWork cancel all of its pending work, including the delayed
     * empty-work check posted by onStartWork.
     */
    private static Handler handler = new Handler();

    private static PreventionLossLogic sInstance;


    /**
     * Creates the instance on the first call, checking again under the class lock so that two
     * first callers end up with one object; later calls return it directly.
     */
    public static PreventionLossLogic getInstance() {
        if (sInstance == null) {
            synchronized (PreventionLossLogic.class) {
                if (sInstance == null) {
                    sInstance = new PreventionLossLogic();
                }
            }
        }
        return sInstance;
    }

    private PreventionLossLogic() {
    }

    /**
     * Sends TYPE_REFRESH, which makes the service reload the saved devices and start work on them
     * again.
     */
    public static void startService(Context context) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_REFRESH);
        context.startService(serviceIntent);
    }


    /**
     * Sends TYPE_CHANGE with the model as a Parcelable extra; handleWork then starts or stops work
     * for that device depending on its isLostScan flag.
     */
    public static void startWork(Context context, AntiLostDevice model) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_CHANGE);
        serviceIntent.putExtra(KEY_TRACK_MODE, model);
        context.startService(serviceIntent);
    }


    public static void remove(Context context, String bleId) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_REMOVE);
        serviceIntent.putExtra(KEY_BLE, bleId);
        context.startService(serviceIntent);
    }

    /**
     * Sends TYPE_REMOVE_ALL, which drops every device and also blanks the saved list.
     */
    public static void removeAllAndStop(Context context) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_REMOVE_ALL);
        context.startService(serviceIntent);
    }

    /**
     * Sends TYPE_CLEAR_PAUSE: the pause list is emptied and the saved devices are reloaded, so
     * devices that were paused get connected again.
     */
    public static void clearPauseWorks(Context context) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_CLEAR_PAUSE);
        context.startService(serviceIntent);
    }

    public static void pauseAllWorks(Context context) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_PAUSE_ALL);
        context.startService(serviceIntent);
    }

    /**
     * Sends TYPE_PAUSE; ids of devices that are not tracked are only disconnected and are not
     * added to the pause list.
     */
    public static void pauseWorks(Context context, ArrayList<String> bleIdList) {
        handler.removeCallbacksAndMessages(null);

        Intent serviceIntent = new Intent(context, MainWorkService.class);
        serviceIntent.putExtra(KEY_TYPE, PreventionLossLogic.TYPE_PAUSE);
        serviceIntent.putStringArrayListExtra(KEY_BLE_LIST, bleIdList);
        context.startService(serviceIntent);
    }

    public void onCreate(Context context) {
        mContext = context;
        mPreventionLossManager.setDeviceConnectCallback(this);
        mPreventionLossManager.init(mContext);
        Log.i(TAG, "PreventionLossLogic onCreate");
    }

    /**
     * Called once per service start. When the Intent is null, no command runs, but the save and
     * the empty-work check below still happen.
     */
    public void onStartWork(Intent intent, int flags, int startId) {
        Log.i(TAG, "PreventionLossLogic onStartWork");
        if (intent != null) {
            switch (intent.getIntExtra(KEY_TYPE, 0)) {
                case TYPE_CHANGE:
                    AntiLostDevice model = intent.getParcelableExtra(KEY_TRACK_MODE);
                    // A missing or unreadable model is ignored.
                    if (model != null) {
                        mPreventionLossManager.handleWork(model);
                    }
                    break;
                case TYPE_PAUSE:
                    List<String> list = intent.getStringArrayListExtra(KEY_BLE_LIST);
                    // An empty or absent list is ignored; only the first id is logged, but every
                    // id is passed on.
                    if (list != null && list.size() > 0) {
                        Log.i(TAG, "pause works ================:" + list.get(0));
                        mPreventionLossManager.setStopWorks(list);
                    }
                    break;
                case TYPE_RESUME:
                    List<String> rList = intent.getStringArrayListExtra(KEY_BLE_LIST);
                    if (rList != null && rList.size() > 0) {
                        Log.i(TAG, "resume works ================:" + rList.get(0));
                        mPreventionLossManager.setResumeWorks(rList);
                    }
                    break;
                case TYPE_REMOVE:
                    String bleId = intent.getStringExtra(KEY_BLE);
                    mPreventionLossManager.removeWork(bleId);
                    break;
                case TYPE_REMOVE_ALL:
                    mPreventionLossManager.removeAllWorks();
                    break;
                // Order matters: clearing the pause list first lets resumeWorks connect the paused
                // devices instead of disconnecting them again.
                case TYPE_CLEAR_PAUSE:
                    mPreventionLossManager.clearPauseWorks();
                    mPreventionLossManager.resumeWorks();
                    break;
                case TYPE_PAUSE_ALL:
                    mPreventionLossManager.setStopAllWorks();
                    break;
                case TYPE_REFRESH:
                    mPreventionLossManager.resumeWorks();
                    break;
            }
        }
        // Runs after every command, even an unrecognized one, so the stored list reflects the
        // manager's map after each start.
        mPreventionLossManager.saveWorks();

        //如果没有可执行的任务了，就延时一段时间再检查
        if (!mPreventionLossManager.hasWorks()) {

            // After 5000 ms, checks whether any device work has appeared in the meantime. The
            // runnable first clears the handler, so no other pending check stays queued.
            handler.postDelayed(new Runnable() {
                public void run() {
                    handler.removeCallbacksAndMessages(null);

                    if (!mPreventionLossManager.hasWorks()) {
                        Log.i(TAG, "PreventionLossLogic 发广播关闭其它Services");

                    }
                }
            }, 5000);

        }
    }


    public void stopLogWork() {

    }

    /**
     * Saving before onDestroy matters, since onDestroy empties the maps and a later save would
     * store an empty list.
     */
    public void onStopWork() {
        handler.removeCallbacksAndMessages(null);

        Log.i(TAG, "PreventionLossLogic onStopWork");
        mPreventionLossManager.saveWorks();
        mPreventionLossManager.onDestroy();
    }

    /**
     * Only persists the device list; the controllers and the handler are left as they are.
     */
    public void onServiceKilled() {

        Log.i(TAG, "PreventionLossLogic onServiceKilled");
        mPreventionLossManager.saveWorks();
    }

    /**
     * Called by the manager, which passes a non-null model in every call it makes, so the log line
     * can read the model's id.
     */
    @Override
    public void onPetNotNear(AntiLostDevice model) {
        Log.e(TAG, "onPetNotNear :" + model.broadcast_ble_id);
        if (mDeviceConnectCallback != null) {
            mDeviceConnectCallback.onPetNotNear(model);
        }
    }

    @Override
    public void onPetNotSafe(AntiLostDevice model) {
        Log.e(TAG, "onPetNotSafe :" + model.broadcast_ble_id);
        if (mDeviceConnectCallback != null) {
            mDeviceConnectCallback.onPetNotSafe(model);
        }
    }

    @Override
    public void onPetBluetoothDisable() {
        Log.e(TAG, "onPetBluetoothDisable");
        if (mDeviceConnectCallback != null) {
            mDeviceConnectCallback.onPetBluetoothDisable();
        }
    }

    /**
     * Replaces any earlier listener; with null, events are only logged.
     */
    public void setDeviceConnectCallback(PreventionLossManager.DeviceConnectCallback
                                                 deviceConnectCallback) {
        mDeviceConnectCallback = deviceConnectCallback;
    }
}
