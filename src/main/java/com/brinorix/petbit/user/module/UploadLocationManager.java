/*
 * Repeatedly scans for nearby Bluetooth LE devices that BleConnectionProxy accepts, then posts
 * their ids with the last known location. mHandler on the main looper drives the cycle: onResume
 * starts a loop that begins a 10 s scan every 60 s. The scan-end message joins the ids and uploads
 * only if at least one id was found and a LocationEvent arrived since the last upload. onCreate
 * and onDestroy register and unregister EventBus, and onPause cancels queued messages and stops a
 * running scan. init must run first, because it sets the context, the Retrofit service and the
 * scanner.
 */
package com.brinorix.petbit.user.module;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.brinorix.device_handler.device.BleConnectionProxy;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.event.LocationEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.linkerlib.ble.BLEScanner;
import com.brinorix.linkerlib.ble.BLEUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Route(path = "/device/UploadLocationManager")
public class UploadLocationManager implements IUploadLocationManager {
    private static final String TAG = "UploadLocationManager";
    /**
     * Null until init creates it.
     */
    private ReportService UploadLocationService;
    private Context mContext;
    private BLEScanner mBLEScanner;
    private double mCurrentLantitude, mCurrentLongitude;
    /**
     * Set by each LocationEvent and cleared when an upload starts, so a position is sent at most
     * once per event.
     */
    private boolean mLocationHasChanged=false;
    /**
     * Decremented per upload and required to be positive for the next cycle. Starting from
     * Long.MAX_VALUE, that check stays true.
     */
    private long mUploadTime=Long.MAX_VALUE;
    private int mDelayTime=60000;
    /**
     * Scan window in milliseconds: MSG_SCAN_END is posted 10000 ms after a scan starts.
     */
    private int mScanDelayTime =10000;
    private boolean mIsScanning=false;
    /**
     * Holds deduplicated ids. It is cleared when a scan starts, not when it ends.
     */
    private List<String> mAllBleIds=new ArrayList<>();
    private static final int MSG_SCAN_BEGIN=0;
    private static final int MSG_SCAN_END=1;
    private static final int MSG_BEGIN_UPLOAD=2;
    @Override
    public void init(Context context) {
        mContext = context;
        UploadLocationService = RetrofitManger.getInstance().createRetrofit().create(ReportService.class);
        if (UploadLocationService != null) {
            MyLog.e(TAG, " UploadLocationManager 初始化了");
        }
        mBLEScanner=new BLEScanner(context);

    }

    /**
     * 将扫描到的蓝牙设备与当前位置（转换为 GCJ-02 坐标）一起上传到服务器。
     */
    @Override
    public void uploadLocation(String blestrs, double mCurrentLantitude, double mCurrentLongitude) {
        LatLng sourceLatLng = new LatLng(mCurrentLantitude, mCurrentLongitude);
        LatLng gcjLatLng = CoordTrans.baiduToGcj(sourceLatLng);
        // Builds on the access_token form, adding the comma-joined ids as ble and the GCJ
        // coordinates as lat and lng.
        FormBody.Builder builder = createTokenBuilder();
        builder.add("ble", blestrs);
        builder.add("lat", String.valueOf(gcjLatLng.latitude));
        builder.add("lng", String.valueOf(gcjLatLng.longitude));
        MyLog.e(TAG, " UploadLocation blestrs " +" "+ blestrs);
        // Runs asynchronously and only logs the outcome. The next upload waits for a new
        // LocationEvent, because the flag was already cleared.
        UploadLocationService.uploadLocation(builder.build())
                .enqueue(new SimpleCallBack<NetResultBaseModel>(new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel responseModel) {
                        if (responseModel != null) {
                            NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                            if (responseModel != null && mNetResultBaseModel.netResponseState(mContext, responseModel))
                                MyLog.e(TAG, " UploadLocation 位置成功 ");
                        }
                    }

                    @Override
                    public void onError(String errorString) {
                        MyLog.e(TAG, " UploadLocation 失败　　" + errorString);
                    }

                }));
    }

    @Override
    public FormBody.Builder createTokenBuilder() {
        // Reads the token on every call, so each form carries the token stored at that moment.
        String token = SharedPreferencesUtil.getToken(mContext);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);
        return builder;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(LocationEvent event) {
        mLocationHasChanged=true;
        mCurrentLantitude=event.mCurrentLantitude;
        mCurrentLongitude=event.mCurrentLongitude;
    }

    @Override
    public void onCreate() {
        LogI(TAG, "onCreate");
        // The check prevents a second register call, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        if (!BLEUtil.checkBluetoothIsOpen()) {
            Log.i(TAG, "Bluetooth is not open!!");
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Required when starting an activity from a context that may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            Log.i(TAG, "Bluetooth is open!!");
        }
    }

    @Override
    public void onResume() {
        LogI(TAG, "onResume");
        mHandler.sendEmptyMessage(MSG_BEGIN_UPLOAD);
    }

    @Override
    public void onPause() {
        LogI(TAG, "onPause");
        // Clearing the queue also drops a pending MSG_SCAN_END, so the scan is stopped here and
        // its ids are discarded.
        mHandler.removeCallbacksAndMessages(null);
        stopScan();
    }

    @Override
    public void onDestroy() {
        LogI(TAG, "onDestroy");
        mHandler.removeCallbacksAndMessages(null);
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }



    interface ReportService {
        @POST("/frontend/web/index.php?r=/device/position")
        Call<NetResultBaseModel> uploadLocation(@Body FormBody builder);
    }

    private void LogI(String tag,String msg){
    }

    /**
     * Returns an empty string when no scan was running, and MSG_SCAN_END treats that as nothing to
     * upload.
     */
    private String stopScan(){
        String bleStr="";
        if(mIsScanning) {
            mIsScanning=false;
            mBLEScanner.stopScan();
            bleStr = listToString(mAllBleIds, ",");
        }
        return bleStr;
    }

    private void startScan(){
        // If Bluetooth is off or a scan is running, no MSG_SCAN_END is queued, and the next cycle
        // a minute later tries again.
        if(BLEUtil.checkBluetoothIsOpen()&&!mIsScanning) {
            LogI(TAG,"startScan");
            mIsScanning=true;
            mHandler.sendEmptyMessageDelayed(MSG_SCAN_END, mScanDelayTime);
            if(mAllBleIds.size()>0){
                mAllBleIds.clear();
            }
            mBLEScanner.startLeScan(new BLEScanner.OnScanedListener() {
                @Override
                public void onScaned(BLEScanner.Device device) {
                    // Only recognised devices count, and each id is added once however often the
                    // device is seen in the window.
                    if (BleConnectionProxy.isPetbit(device)){
                        String blueToothId=BleConnectionProxy.getBluetoothId(device.name);
                        if(!mAllBleIds.contains(blueToothId)){
                            mAllBleIds.add(blueToothId);
                        }
                    }
                }
            });
        }else{
            LogI(TAG, "bluetooth is enabled:" + BLEUtil.checkBluetoothIsOpen()+" mIsScanning:"+mIsScanning);
        }
    }
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BEGIN_UPLOAD:
                    if(mUploadTime>0){
                        LogI(TAG, "MSG_BEGIN_UPLOAD");
                        mHandler.sendEmptyMessage(MSG_SCAN_BEGIN);
                        mHandler.sendEmptyMessageDelayed(MSG_BEGIN_UPLOAD, mDelayTime);
                    }else{
                        LogI(TAG, "mUploadTime:"+ mUploadTime);
                    }
                    break;
                case MSG_SCAN_BEGIN:
                    startScan();
                    break;
                case MSG_SCAN_END:
                    LogI(TAG,"MSG_SCAN_END");
                    String bleStr=stopScan();
                    // Example: ids A and B found plus a new location give "A,B" and one upload.
                    // With no ids, or no new location, nothing is sent.
                    if(!TextUtils.isEmpty(bleStr)&&mLocationHasChanged){
                        LogI(TAG, "upload success!!");
                        mUploadTime--;
                        mLocationHasChanged=false;
                        uploadLocation(bleStr,mCurrentLantitude,mCurrentLongitude);
                    }else{
                        LogI(TAG,"BLE:"+bleStr+" mLocationHasChanged:"+mLocationHasChanged);
                    }
                    break;
            }
        }
    };

    /**
     * Puts separators only between elements: [A, B, C] with "," gives "A,B,C", and an empty list
     * gives "".
     */
    public String listToString(List list, String c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i< list.size() - 1)
                sb.append(c);
        }
        return sb.toString();
    }
}
