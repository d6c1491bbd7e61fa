/*
 * Implements the OTA contract as an ARouter provider backed by two Retrofit POST endpoints. init
 * must run first: it stores the Context that every shared-preferences read and write uses, and it
 * builds the OTAService. Each request body starts with the stored access token. sendOtaSuccess
 * reports the five persisted counters and resets them on success. getOtaList passes each outcome
 * first to the registered listeners and then to the caller's callback.
 */
package com.brinorix.petbit.ota.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.OtaListModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.BaseCallBack;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * ARouter resolves this provider by this path, and because it is an IProvider, ARouter calls init
 * when it creates the instance.
 */
@Route(path = "/ota/OTAManager")
public class OTAManager implements IOTAManager {

    private static final String TAG = OTAManager.class.getSimpleName();
    /**
     * Null until init runs, so any request made before init fails with a NullPointerException.
     */
    private OTAService otaService;

    private Context mContext;
    /**
     * The add and remove methods keep this list free of duplicates, and the notify methods iterate
     * over a copy of it.
     */
    private List<IOtaListener> mIOtaListenerListeners = new ArrayList<>();


    @Override
    public void sendOtaSuccess(String ver, String bleVersion, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        builder.add("ver", ver);
        builder.add("ble", bleVersion);
        // Each counter is read from shared preferences at the moment of the call. The same values
        // are read again for the log line below.
        builder.add("notice_count", String.valueOf(getOtaNoticeCount()));
        builder.add("fail_count", String.valueOf(getOtaFailCount()));
        builder.add("screen_off_count", String.valueOf(getScreenOffCount()));
        builder.add("screen_on_count", String.valueOf(getScreenOnCount()));
        builder.add("network", String.valueOf(getNetworkType()));
        MyLog.e(TAG, "sendOtaSuccess  notice_count = " + getOtaNoticeCount() + "\nfail_count = " + getOtaFailCount()
                + "\nscreen_off_count = " + getScreenOffCount() + "\nscreen_on_count = " + getScreenOnCount()
                + "\nnetwork = " + getNetworkType());
        // SimpleCallBack adapts the Retrofit response to the plain CallBack written here.
        otaService.sendOtaSuccess(builder.build()).enqueue(new SimpleCallBack<>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel data) {
                // The counters are cleared only after the server accepts the report. After an
                // error they keep their values and are sent again by the next report.
                saveOtaNoticeCount(0);
                saveNetworkType(0);
                saveOtaFailCount(0);
                saveScreenOffCount(0);
                saveScreenOnCount(0);
                // A null listener is allowed here, so callers can fire the report without waiting
                // for its result.
                if(listener != null){
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onError(String code) {
                if(listener != null){
                    listener.onError(code);
                }
            }
        }));
    }

    @Override
    public void getOtaList(CallBack<OtaListModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        // BaseCallBack delivers its results through the protected onSuccess and onFail methods
        // rather than the CallBack interface.
        otaService.getOtaList(builder.build()).enqueue(new BaseCallBack<OtaListModel>(){

            @Override
            protected void onSuccess(OtaListModel otaListModel) {
                // The registered listeners are told first, then the caller. Unlike sendOtaSuccess,
                // the caller's callback is not null-checked here, so it must be non-null.
                notifyOtaList(otaListModel);
                listener.onSuccess(otaListModel);
            }

            @Override
            protected void onFail(String errorMsg) {
                notifyOtaListFailed();
                listener.onError(errorMsg);
            }
        });
    }

    private void notifyOtaListFailed() {
        // Iterating over a copy lets a listener remove itself during the callback without changing
        // the list being looped over.
        List<IOTAManager.IOtaListener> iOtaListenerrs = new ArrayList<>(mIOtaListenerListeners);
        for (int i =0; i<iOtaListenerrs.size();i++){
            iOtaListenerrs.get(i).onOtaListFailed();
        }
    }

    private void notifyOtaList(OtaListModel otaListModel) {
        List<IOTAManager.IOtaListener> iOtaListenerrs = new ArrayList<>(mIOtaListenerListeners);
        for (int i =0; i<iOtaListenerrs.size();i++){
            iOtaListenerrs.get(i).onOtaList(otaListModel);
        }
    }

    @Override
    public void init(Context context) {
        mContext = context;
        // A new Retrofit instance is built from RetrofitManger, and the service proxy is created
        // from OTAService.
        otaService = RetrofitManger.getInstance().createRetrofit().create(OTAService.class);
    }

    private FormBody.Builder createBodyBuilder(){
        // The token is read for every request, so a token saved after init is still picked up.
        String token = SharedPreferencesUtil.getToken(mContext);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);
        return builder;
    }

    @Override
    public void addIOtaListener(IOtaListener listener) {
        // The contains check means that adding the same listener twice still gives it only one
        // callback per outcome.
        if(!mIOtaListenerListeners.contains(listener)){
            mIOtaListenerListeners.add(listener);
        }
    }

    @Override
    public void removeIOtaListener(IOtaListener listener) {
        // If the listener was never added, the call does nothing.
        if(mIOtaListenerListeners.contains(listener)){
            mIOtaListenerListeners.remove(listener);
        }
    }

    @Override
    public void saveOtaNoticeCount(int notice_count) {
        // Every counter accessor goes through mContext, so all of them depend on init having run.
        SharedPreferencesUtil.saveOtaNoticeCount(mContext, notice_count);
    }

    @Override
    public int getOtaNoticeCount() {
        return SharedPreferencesUtil.getOtaNoticeCount(mContext);
    }

    @Override
    public void saveOtaFailCount(int fail_count) {
        SharedPreferencesUtil.saveOtaFailCount(mContext, fail_count);
    }

    @Override
    public int getOtaFailCount() {
        return SharedPreferencesUtil.getOtaFailCount(mContext);
    }

    @Override
    public void saveScreenOffCount(int screen_off_count) {
        SharedPreferencesUtil.saveScreenOffCount(mContext, screen_off_count);
    }

    @Override
    public int getScreenOffCount() {
        return SharedPreferencesUtil.getScreenOffCount(mContext);
    }

    @Override
    public void saveScreenOnCount(int screen_on_count) {
        SharedPreferencesUtil.saveScreenOnCount(mContext, screen_on_count);
    }

    @Override
    public int getScreenOnCount() {
        return SharedPreferencesUtil.getScreenOnCount(mContext);
    }

    @Override
    public void saveNetworkType(int type) {
        SharedPreferencesUtil.saveNetworkType(mContext, type);

    }

    @Override
    public int getNetworkType() {
        return SharedPreferencesUtil.getNetworkType(mContext);
    }

    /**
     * Retrofit interface for the two endpoints. Both send the form body built by
     * createBodyBuilder, so access_token is always the first field.
     */
    interface OTAService {
        @POST("/frontend/web/?r=ota/upgrade")
        Call<NetResultBaseModel> sendOtaSuccess(@Body FormBody body);

        @POST("/frontend/web/?r=ota/list")
        Call<OtaListModel> getOtaList(@Body FormBody body);
    }
}
