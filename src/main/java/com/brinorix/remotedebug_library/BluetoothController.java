/*
 * Scans for, connects to and exchanges text with a BLE peripheral chosen by name, over one service
 * that has a write characteristic and a notify characteristic. Scanning and connecting run as
 * messages on a main-looper Handler, and each message reschedules itself with a delay and a retry
 * count. initialize must succeed before a scan, and setDevice must be called before
 * tryConnectDevice. Once the GATT callback reports a connection, it discovers services and then
 * enables notifications. From then on, incoming data and status text reach the
 * OnReceiverMsgCallback, and sendMessageToBluetooth writes UTF-8 bytes to the device.
 */
package com.brinorix.remotedebug_library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙扫描连接发送数据控制
 */

public class BluetoothController {

    public static final String TAG = BluetoothController.class.getSimpleName();


    /**
     * Descriptor that enableTXNotification writes so that the peripheral starts sending
     * notifications.
     */
    public static final UUID CCCD =UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Service holding RX_CHAR_UUID, which writeRXCharacteristic writes outgoing bytes to, and
     * TX_CHAR_UUID, whose notifications arrive in onCharacteristicChanged.
     */
    public final static UUID RX_SERVICE_UUID  = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID    RX_CHAR_UUID  = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public final static UUID    TX_CHAR_UUID  = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * Passed to connectGatt as autoConnect, so the stack connects whenever the device becomes
     * available instead of making one direct attempt.
     */
    private boolean mAutoConnected = true;
    /**
     * Message codes handled by mHandler. In each message, arg1 carries the delay in ms, arg2 the
     * retries left and obj the callback.
     */
    private static final int MSG_SCAN = 101;
    private static final int MSG_STOP_SCAN = 102;
    private static final int MSG_CONNECT = 103;

    /**
     * Set by doConnect and used by discovery, notification setup and writes; null until the first
     * connect attempt.
     */
    private BluetoothGatt mCurBluetoothGatt;         //当前连接的蓝牙Gatt
    private BluetoothManager mBluetoothManager;    //蓝牙管理者
    private BluetoothAdapter mBluetoothAdapter;     //蓝牙适配器
    private BluetoothDevice mDevice;                //当前连接的蓝牙设备
    private String mTagDeviceName;                  //目标蓝牙设备名称
    private Context mContext;
    private int mConnectionState = STATE_DISCONNECTED;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;

    private IConnectionListener iConnectionListener;

    public String getDeviceName() {
        return mTagDeviceName;
    }

    public BluetoothDevice getDevice()
    {
        return mDevice;
    }

    public BluetoothController(Context context,String name) {
        mContext = context;
        mTagDeviceName = name;
    }

    /**
     * True from startLeScan until the scan is stopped. handleScanMsg uses it to tell the first
     * message of a series from a timeout.
     */
    private boolean mScanning = false;

    public interface OnReceiverMsgCallback{
        void onReceive(String msg);
    }

    private OnReceiverMsgCallback mReceiverMsgCallback;

    public void setOnReceiverMsgCallback(OnReceiverMsgCallback callback)
    {
        mReceiverMsgCallback = callback;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    /**
     * Every scan and connect step runs on the main thread through this handler, so mScanning and
     * the retry counts in the messages change on one thread only.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SCAN)
            {
                handleScanMsg(msg);
            }else if (msg.what == MSG_STOP_SCAN)
            {
                handleStopScanMsg(msg);
            }else if (msg.what == MSG_CONNECT)
            {
                handleConnectMsg(msg);
            }
        }
    };

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Starts a scan series with 30,000 ms per scan window and 5 retries. Removing any pending
     * MSG_SCAN first keeps two series from overlapping.
     */
    public void scanDeviceByName(OnScanResultCallback callback)
    {
        mHandler.removeMessages(MSG_SCAN);
        Message msg = Message.obtain(mHandler,MSG_SCAN,30000,5,callback);
        mHandler.sendMessage(msg);
    }

    /**
     * Runs when a scan callback finds its device: the pending timeout is removed and the scan
     * started with that same callback is stopped.
     */
    private void handleStopScanMsg(Message msg) {
        OnScanResultCallback callback = (OnScanResultCallback)msg.obj;
        mHandler.removeMessages(MSG_SCAN);
        mScanning = false;
        mBluetoothAdapter.stopLeScan(callback);
    }

    /**
     * The first message finds mScanning false, starts a scan and reschedules itself after delay.
     * Each later message is a timeout: it stops the scan, then fails if no retries are left, or
     * decrements the count and scans again. Starting from 5, the windows run with counts
     * 5,4,3,2,1,0, which makes six 30 s scans, and onFailed comes with the seventh message, 180 s
     * after the start.
     */
    private void handleScanMsg(Message msg){
        OnScanResultCallback callback = (OnScanResultCallback)msg.obj;
        int delay = msg.arg1;
        int retryTime = msg.arg2;
        if (mScanning){     //如果当前正在扫描，则先停止当前扫描，然后重新开启扫描
            mScanning = false;
            mBluetoothAdapter.stopLeScan(callback);
            if (retryTime <= 0)
            {
                callback.onFailed();
                return;
            }
            retryTime -= 1;

            if (mReceiverMsgCallback != null)
            {
                String msgS = "蓝牙扫描没有找到:"+mTagDeviceName
                        + " retry:"+retryTime;
                Log.i("dev_test",msgS);
                mReceiverMsgCallback.onReceive(msgS);
            }
        }
        mScanning = true;
        mBluetoothAdapter.startLeScan(callback);
        Message newMsg = Message.obtain(mHandler,MSG_SCAN,delay,retryTime,callback);
        mHandler.sendMessageDelayed(newMsg,delay);
    }


    /**
     * Scan callback that reports the first device whose name equals mName, ignoring case, and
     * stops the series. It must be given the handler from getHandler, because only that handler
     * acts on MSG_STOP_SCAN.
     */
    public abstract static class OnScanResultCallback implements BluetoothAdapter.LeScanCallback{

        private String mName;
        private Handler mHandler;


        public OnScanResultCallback(Handler handler, String name)
        {

            mName = name;
            mHandler = handler;
        }

        @Override
        public void onLeScan(BluetoothDevice device, int i, byte[] bytes) {
            // Devices with no advertised name are skipped, because matching is by name only.
            if (device == null || device.getName() == null)
            {
                return;
            }
            Log.i(BluetoothController.TAG, "device.getName():"+device.getName());
            //遍历所有设备，只要有想连接的设备，就连接
            if (device.getName().equalsIgnoreCase(mName)) {
                // The stop is posted to the handler rather than done here, so mScanning and the
                // pending timeout change on the handler's thread.
                mHandler.sendMessage(Message.obtain(mHandler,MSG_STOP_SCAN,0,0,this));
                onSuccess(device);
            }
        }

        public abstract void onSuccess(BluetoothDevice device);
        public abstract void onFailed();
    }

    /**
     * Uses the default adapter directly, so it works without initialize having run.
     */
    public boolean checkBluetoothEnabled()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled())
        {
            return false;
        }
        return true;
    }

    /**
     * Must return true before any scan message is handled, because the scan handlers call
     * mBluetoothAdapter without a null check. A manager fetched earlier is reused, while the
     * adapter is fetched again on each call.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * Reports true when any GATT-connected device has a name exactly equal to mTagDeviceName;
     * unlike the scan match, this comparison is case-sensitive. It returns false when initialize
     * has not run.
     */
    public boolean isConnected()
    {
        if (mBluetoothManager != null && mTagDeviceName != null) {
            List<BluetoothDevice> devices = mBluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
            if (devices != null) {
                for (BluetoothDevice device : devices) {
                    if (TextUtils.equals(mTagDeviceName, device.getName())) {
                        return true;
                    }
                }
            }
        }else{
            Log.w(TAG, "mBluetoothManager not initialized or unspecified address.");
        }
        return false;
    }

    /**
     * Already connected means onSuccess is called at once. Otherwise a connect series starts with
     * a 100 ms gap and 5 attempts, replacing any pending one.
     */
    public void tryConnectDevice(OnConnectCallback callback)
    {
        if (!isConnected()) {
            mHandler.removeMessages(MSG_CONNECT);
            Message msg = Message.obtain(mHandler,MSG_CONNECT,100,5,callback);
            mHandler.sendMessage(msg);
        }else{
            callback.onSuccess();
        }
    }

    public interface OnConnectCallback{
        void onSuccess();
        void onFailed();
    }

    /**
     * connect() only reports whether a connection was started, so onSuccess here means connectGatt
     * was issued; the real link state arrives later in onConnectionStateChange. On failure the
     * count is decremented before the check, so starting from 5 there are five attempts 100 ms
     * apart, and the fifth failure calls onFailed.
     */
    private void handleConnectMsg(Message msg) {
        OnConnectCallback callback = (OnConnectCallback)msg.obj;
        int delay = msg.arg1;
        int retryTime = msg.arg2;
        boolean isSuc = connect();
        if (isSuc)
        {
            callback.onSuccess();
        }else{
            retryTime--;
            if (retryTime > 0)
            {
                if (mReceiverMsgCallback != null)
                {
                    String errorMsg = "蓝牙连接失败:" + mDevice.getAddress()+" retry:"+retryTime;
                    mReceiverMsgCallback.onReceive(errorMsg);
                }
                Message newMsg = Message.obtain(mHandler,MSG_CONNECT,delay,retryTime,callback);
                mHandler.sendMessageDelayed(newMsg,delay);
            }else{
                callback.onFailed();
            }
        }
    }

    /**
     * Reads mDevice, so setDevice must have been called first.
     */
    private boolean connect() {
        String address = mDevice.getAddress();
        boolean isSuc = doConnect(address);
        if (isSuc) {
            if (mReceiverMsgCallback != null) {
                mReceiverMsgCallback.onReceive("******New connection to : [" + mDevice.getAddress() + "] ******");
            }
        }
        return isSuc;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(BluetoothGatt, int, int)}
     *         callback.
     */
    private boolean doConnect(String address)
    {
        // A null adapter or target name makes the attempt fail; handleConnectMsg then counts it
        // against the retries.
        if (mBluetoothAdapter == null || mTagDeviceName == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        // Each call replaces mCurBluetoothGatt with a new GATT client. Returning true only means
        // the request was made.
        mCurBluetoothGatt = device.connectGatt(mContext, mAutoConnected, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mConnectionState = STATE_CONNECTING;
        return true;
    }

    /**
     * Removes all pending scan and connect messages.
     */
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(BluetoothGatt, int, int)}
     * callback.
     */
    public void disconnect() {
        if (mCurBluetoothGatt == null) {
            Log.w(TAG, "mCurBluetoothGatt not initialized");
            return;
        }
        mCurBluetoothGatt.disconnect();
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    private void close() {
        if (mCurBluetoothGatt == null) {
            Log.w(TAG, "mCurBluetoothGatt not initialized");
            return;
        }
        mCurBluetoothGatt.close();
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        /**
         * Callback indicating when GATT client has connected/disconnected to/from a remote
         * GATT server.
         *
         * @param gatt GATT client
         * @param status Status of the connect or disconnect operation.
         * @param newState Returns the new connection state.
         */
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            gatt.getDevice().getAddress();
            final String name = gatt.getDevice().getName();
            // On connect, service discovery starts, and its result arrives in
            // onServicesDiscovered, which then enables notifications. The listener receives the
            // device name.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                if (mReceiverMsgCallback != null)
                {
                    mReceiverMsgCallback.onReceive("Connected to GATT server.");
                }
                Log.i(TAG, "Attempting to start service discovery:" +
                        mCurBluetoothGatt.discoverServices());
                if (iConnectionListener != null){
                    iConnectionListener.onConnected(name);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = STATE_DISCONNECTED;
                Log.i(TAG, "Disconnected from GATT server.");
                if (mReceiverMsgCallback != null)
                {
                    mReceiverMsgCallback.onReceive("****** Disconnet to : ["+
                            gatt.getDevice().getAddress() + "] ******");
                }
                // A closed client cannot be reused, so reconnecting needs a new connectGatt
                // through tryConnectDevice.
                gatt.close();
                if (iConnectionListener != null){
                    iConnectionListener.onDisConnected(name);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Notifications are enabled only after discovery succeeds, because getService looks in
            // the discovered service list.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (mReceiverMsgCallback != null) {
                    mReceiverMsgCallback.onReceive("gatt services discovered!");
                }
                enableTXNotification();
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            // The bytes read are shown as hex text through BufferUtils.
            String readMsg = "read: " + BufferUtils.byteArrayToHex(characteristic.getValue());
            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive(readMsg);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            String msg = "RX: "+BufferUtils.byteArrayToHex(characteristic.getValue());
            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive(msg);
            }
        }
    };

    /**
     * Enable Tx Characteristic Notifications
     */
    private void enableTXNotification() {        //开启通知，接收设备端发来的消息
        // If the expected service or the TX characteristic is missing, the link is dropped through
        // disconnect.
        BluetoothGattService RxService = mCurBluetoothGatt.getService(RX_SERVICE_UUID);
        if (RxService == null) {
            /** 在发现服务后，如果没有发现Rx服务则断开连接 */
            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive("Rx service not found!");
            }
            disconnect();
            return;
        }
        BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
        if (TxChar == null) {
            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive("Tx charateristic not found!");
            }
            disconnect();
            return;
        }
        // Both steps are needed: setCharacteristicNotification only turns on local delivery, and
        // the CCCD write asks the peripheral to send. The ready message is sent as soon as the
        // write is issued, before it completes.
        mCurBluetoothGatt.setCharacteristicNotification(TxChar,true);  //开启通知后就可以接收到设备发送的数据了
        BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CCCD);  //客户端特征配置描述符
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mCurBluetoothGatt.writeDescriptor(descriptor);

        if (mReceiverMsgCallback != null)
        {
            mReceiverMsgCallback.onReceive("蓝牙连接成功，可以发数据了！！！！！");
        }
    }

    /**
     * Needs a connection with discovered services in mCurBluetoothGatt. The whole value goes out
     * as one characteristic write, and a missing service or characteristic disconnects.
     */
    private void writeRXCharacteristic(byte[] value)
    {
        BluetoothGattService RxService = mCurBluetoothGatt.getService(RX_SERVICE_UUID);

        if (RxService == null) {

            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive("Rx service not found!");
            }
            disconnect();
            return;
        }
        BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
        if (RxChar == null) {

            if (mReceiverMsgCallback != null)
            {
                mReceiverMsgCallback.onReceive("Rx charateristic not found!");
            }

            disconnect();
            return;
        }
        RxChar.setValue(value);
        boolean status = mCurBluetoothGatt.writeCharacteristic(RxChar);

        Log.d(TAG, "write TXchar - status=" + status);
    }

    /**
     * 设置连接监听器
     */
    public void setIConnectionListener(IConnectionListener connectionListener) {
        this.iConnectionListener = connectionListener;
    }

    /**
     * Called from onConnectionStateChange with the device's name on connect and disconnect.
     */
    public interface IConnectionListener{
        
        void onConnected(String deviceName);
        void onDisConnected(String deviceName);
        
    }

    public void sendMessageToBluetooth(String msg)
    {
        // Null or empty text is ignored. Other text is sent as its UTF-8 bytes.
        if (TextUtils.isEmpty(msg)){
            return;
        }
        try {
            writeRXCharacteristic(msg.getBytes("UTF-8"));
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }
}
