/*
 * Runs as a started service that bridges a TCP debug server and a Bluetooth device, and mirrors
 * the traffic to local broadcasts. A TYPE_INIT command stores the IP, device id and uid, and
 * handleInitCmd then builds a SocketController. Once that connects, a BluetoothController is
 * created, the device is first handed off through disconnectDevice, and then it is scanned for by
 * name and connected. Server lines are dispatched by prefix, while device output is timestamped
 * and sent both to the server with a "msg:" prefix and as an ACTION_MSG broadcast. A socket
 * disconnect reruns handleInitCmd, and quit, task removal and destroy release the device, hand it
 * back through reconnectDevice and stop the socket.
 */
package com.brinorix.remotedebug_library;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** ***********************************************************************************************
 *  蓝牙连接的服务类。负责执行 Bluetooth 连接的各个 case .
 ************************************************************************************************/
public class UartService extends Service {

    /**
     * These are the extra keys read by onStartCommand from the start intent.
     */
    public static final String CMD_TYPE = "cmd_type";
    public static final String BLE_ID = "ble_id";
    public static final String IP = "ip";
    public static final String UID = "uid";

    /**
     * The preferences file and key written by setIsStartSDaemon.
     */
    private static final String SHARED_UTILS = "watch_process";
    private static final String KEY_IS_START_DAEMON = "is_start_sport";

    /**
     * TYPE_INIT is also the default when CMD_TYPE is missing.
     */
    public static final int TYPE_INIT = 203;
    public static final int TYPE_SEND_MSG = 204;
    /**
     * The action broadcast by broadcastMessage and received by BluetoothDebugActivity.
     */
    public static final String ACTION_MSG = "com.brinorix.remotedebug_library.message";

    // 该服务是否已被启动的标识
    private static UartService sInstance;

    private static final String TAG = UartService.class.getSimpleName();
    private BluetoothController mBluetoothController;
    private SocketController mSocketController;
    private String mBleId;
    private String mIp;
    private int mUid = 0;
    /**
     * Holds the uppercased device id from the latest TYPE_INIT and is passed in the hand-off
     * intents. reconnectDevice clears it, so later hand-offs are skipped until the next init.
     */
    private ArrayList<String> mSrcBleId;

    /**
     * Returns null before onCreate runs and after onDestroy or onTaskRemoved.
     */
    public static UartService getInstance() {
        return sInstance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is used only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Log.i(TAG,"=============timestamp:" + System.currentTimeMillis());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            // A missing CMD_TYPE means TYPE_INIT. Values that match no case are ignored.
            int type = intent.getIntExtra(CMD_TYPE, TYPE_INIT);
            switch (type) {
                case TYPE_SEND_MSG: {
                    handleSendMsgCmd(intent);
                }
                    break;

                case TYPE_INIT: {
                    mIp = intent.getStringExtra(IP);
                    // The scan name is the raw id with a fixed prefix and a space, while mSrcBleId
                    // keeps the raw id in uppercase, so "a1b2" is stored as "A1B2".
                    mBleId = "Petbit " + intent.getStringExtra(BLE_ID);

                    mSrcBleId = new ArrayList<>();
                    mSrcBleId.add(intent.getStringExtra(BLE_ID).toUpperCase());

                    mUid = intent.getIntExtra(UID, 0);
                    handleInitCmd();
                }
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Routes by content: text starting with "echo" goes only to the server, "cmd:quit" quits, and
     * anything else goes to the device when it is connected; otherwise an error is sent to both
     * the screen and the server.
     */
    private void handleSendMsgCmd(Intent intent) {
        String msg = intent.getStringExtra("msg");
        if (msg != null && msg.startsWith("echo")) {
            if (mSocketController != null) {
                mSocketController.sendMessageToServer(msg);
            }
        } else if ("cmd:quit".equals(msg)) {
            handleCmdQuit();
        } else if (mBluetoothController != null && mBluetoothController.isConnected()) {

            mBluetoothController.sendMessageToBluetooth(msg);
        } else {
            sendToServerAndLocal(BluetoothController.TAG, "BluetoothController is disconnected!!!");
        }
    }

    private void handleInitCmd() {
        // Logged only locally, because the socket is not up yet.
        sendToLocal(TAG, "startService bleId:" + mBleId + " ip:" + mIp + " uid:" + mUid);

        // The previous client is told to stop before a new one is created, which also covers
        // re-init from onDisconnect.
        if (mSocketController != null) {
            mSocketController.stop();
            mSocketController = null;
        }

        mSocketController = new SocketController(mIp, new SocketController.OnSocketStateCallback() {
            @Override
            public void onConnectSuccess() {
                sendToLocal(SocketController.TAG, "连接服务器成功！！");
                // Bluetooth work starts only after the server is reachable, so its status messages
                // can be forwarded to it.
                handleBluetoothWork(mBleId);
            }

            @Override
            public void onConnectFailed() {
                sendToLocal(SocketController.TAG, "连接服务器失败！！");
            }

            @Override
            public void onReceiveMsg(String msg) {
                sendToLocal(SocketController.TAG, "receive socket message:" + msg + " size:" + msg.length()
                );
                if ("cmd:quit".equals(msg)) {
                    // quit remote debug
                    handleCmdQuit();

                } else if ("cmd:uid".equals(msg)) {
                    // 返回uid
                    mSocketController.sendMessageToServer("uid:" + mUid);
                } else if (msg != null && msg.startsWith("msg:")) {
                    // 判断输入蓝牙指令
                    if (mBluetoothController != null && mBluetoothController.isConnected()) {
                        // Strips the prefix, so "msg:AT" sends "AT" to the device.
                        msg = msg.substring("msg:".length(), msg.length());
                        mBluetoothController.sendMessageToBluetooth(msg);
                    } else {
                        sendToServerAndLocal(BluetoothController.TAG, "BluetoothController is disconnected!!!");
                    }
                } else if (msg != null && msg.startsWith("echo")) {
                    // echo messages are ignored
                } else {
                    // Unknown lines are reported back to the server, and like every
                    // sendToServerAndLocal call this goes out with a "msg:" prefix.
                    sendToServerAndLocal(SocketController.TAG, "undefine msg:" + msg);
                }

            }

            @Override
            public void onDisconnect() {
                sendToLocal(SocketController.TAG, "socket disconnect , retry init all work!!");
                // Each disconnect rebuilds the socket and, after a successful connect, the
                // Bluetooth work. A failed connect is only reported and not retried.
                handleInitCmd();
            }
        });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Performs the same teardown as onDestroy.
        releaseBluetoothController();
        reconnectDevice();
        if (mSocketController != null) {
            mSocketController.stop();
            mSocketController = null;
        }
        sInstance = null;
        super.onTaskRemoved(rootIntent);

    }

    @Override
    public void onDestroy() {
        releaseBluetoothController();
        reconnectDevice();
        if (mSocketController != null) {
            mSocketController.stop();
            mSocketController = null;
        }
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Skips the server steps if mSocketController is not set. Order matters: release the device, queue "quit:quit",
     * clear the run flag, hand the devices back, then stop the service.
     */
    private void handleCmdQuit() {
        releaseBluetoothController();
        if (mSocketController != null) {
            mSocketController.sendMessageToServer("quit:quit");
            mSocketController.stop();
        }
        reconnectDevice();
        stopSelf();
    }

    /**
     * Any existing controller is released before the new one is created.
     */
    private void handleBluetoothWork(String bleId) {

        releaseBluetoothController();
        mBluetoothController = new BluetoothController(this, bleId);
        connectBluetooth();
    }

    public static void setIsStartSDaemon(Context context, boolean isStartSDaemon) {
        // The flag is set to true before each hand-off intent and is written asynchronously
        // through apply.
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_UTILS, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_IS_START_DAEMON , isStartSDaemon).apply();
    }

    /**
     * Sends key_type 102 with the id list to a service action in this package, and is skipped when
     * the list is null or empty.
     */
    private synchronized void disconnectDevice() {

        if (mSrcBleId == null || mSrcBleId.size() <= 0) {
            return;
        }
        setIsStartSDaemon(this , true);
        Intent localIntent = new Intent();
        localIntent.setAction("com.brinorix.petbitclub.PreventionLossLogic.START");
        localIntent.putExtra("key_type", 102);
        localIntent.setPackage(getPackageName());
        localIntent.putStringArrayListExtra("key_bleid_list", mSrcBleId);
        Log.i("dev-daemon", "disconnectDevice:" + mSrcBleId);
        startService(localIntent);
    }

    private synchronized void reconnectDevice() {

        if (mSrcBleId == null || mSrcBleId.size() <= 0) {
            return;
        }
        setIsStartSDaemon(this,true);
        Intent localIntent = new Intent();
        localIntent.setAction("com.brinorix.petbitclub.PreventionLossLogic.START");
        localIntent.putExtra("key_type", 103);
        localIntent.setPackage(getPackageName());
        localIntent.putStringArrayListExtra("key_bleid_list", mSrcBleId);
        Log.i("dev-daemon", "reconnectDevice:" + mSrcBleId);
        startService(localIntent);

        // The list is cleared after sending, so a later teardown, such as onDestroy after a quit,
        // does not send the intent again.
        mSrcBleId.clear();
    }

    private void releaseBluetoothController() {
        if (mBluetoothController != null) {
            // The controller is released and, if still connected, disconnected before the
            // reference is dropped.
            mBluetoothController.release();
            if (mBluetoothController != null && mBluetoothController.isConnected()) {
                mBluetoothController.disconnect();
            }
            mBluetoothController = null;
        }
    }

    private void connectBluetooth() {
        // 断开当前连接的设备
        disconnectDevice();

        // 首先要初始化蓝牙
        if (!mBluetoothController.initialize()) {
            // Each failure is reported and ends the sequence without a retry.
            sendToServerAndLocal(BluetoothController.TAG, "Unable to initialize  bluetooth !! ");

            return;
        }

        // 检查蓝牙是否打开
        if (!mBluetoothController.checkBluetoothEnabled()) {
            sendToServerAndLocal(BluetoothController.TAG, "bluetooth is disabled!! ");

            return;
        }
        // 获取 handler 和需要搜索的 deviceName
        String deviceName = mBluetoothController.getDeviceName();
        Handler handler = mBluetoothController.getHandler();

        // The callback is set before scanning so that once the device connects, its output reaches
        // both the server and the screen.
        mBluetoothController.setOnReceiverMsgCallback(new  BluetoothController.OnReceiverMsgCallback() {
            @Override
            public void onReceive(String msg) {
                Log.i("dev_test" ,"msg:" + msg);
                sendToServerAndLocal(BluetoothController.TAG, msg);
            }

        });

        // 扫描设备
        mBluetoothController.scanDeviceByName(new BluetoothController.OnScanResultCallback(handler, deviceName) {

            @Override
            public void onSuccess(BluetoothDevice device) {
                // 扫描成功后连接设备
                sendToServerAndLocal(BluetoothController.TAG, "扫描到设备:" + device.getAddress());

                mBluetoothController.setDevice(device);
                // onSuccess here means the connect attempt has started, not that the link is up.
                mBluetoothController.tryConnectDevice(new BluetoothController.OnConnectCallback() {
                    @Override
                    public void onSuccess() {
                        sendToServerAndLocal(BluetoothController.TAG, "正在连接蓝牙,等等哦！！");
                    }

                    @Override
                    public void onFailed() {
                        sendToServerAndLocal(BluetoothController.TAG, "连接设备失败！！");
                    }
                });
            }

            @Override
            public void onFailed() {
                sendToServerAndLocal(BluetoothController.TAG, "扫描不到设备！！");
            }
        });
    }

    private void sendToServerAndLocal(String name, String msg) {
        // For example, "x" is broadcast as "[timestamp]x" plus CRLF and sent to the server as
        // "msg:[timestamp]x".
        msg = appendTimestamp(msg);
        broadcastMessage(name, msg);
        sendMsgContentToServer(msg);
    }

    private void sendMsgContentToServer(String msg){
        if (mSocketController != null) {
            mSocketController.sendMessageToServer("msg:" + msg);
        }
    }

    private void sendToLocal(String name, String msg) {
        msg = appendTimestamp(msg);
        broadcastMessage(name, msg);
    }

    private String appendTimestamp(String msg) {
        // The single "S" prints milliseconds without padding, so 7 ms appears as ".7" and 123 ms
        // as ".123".
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss.S");
        formatter.format(new Date());
        return "[" + formatter.format(new Date()) + "]" + msg;
    }

    private void broadcastMessage(String name, String msg) {
        Intent intent = new Intent(ACTION_MSG);
        intent.setPackage(getPackageName());
        intent.putExtra("name", name);
        // CRLF is added only to the broadcast text.
        intent.putExtra("msg", msg + "\r\n");
        // The broadcast is skipped once sInstance has been cleared, but the message is still
        // logged.
        if ( getInstance() != null) {
            getInstance().sendBroadcast(intent);
        }
        Log.i(TAG, msg);
    }
}
