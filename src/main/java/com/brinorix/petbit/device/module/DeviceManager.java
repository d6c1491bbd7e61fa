/*
 * Sends the signed-in user's device requests as form POSTs and hands each answer back through the
 * caller's CallBack. Every method takes the builder from mIUserManager.createTokenBuilder(), adds
 * its own fields and enqueues the call on deviceService, so nothing blocks and results arrive
 * later through SimpleCallBack. init must run first: it injects mIUserManager through ARouter and
 * builds deviceService, and both are null until then. Trackers are named by a numeric did, bowls
 * by a string dev_id.
 */
package com.brinorix.petbit.device.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BindDeviceBowlResponseModel;
import com.lanlavia.smartpaw.models.BindDeviceResponseModel;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceQRCordShowMode;
import com.lanlavia.smartpaw.models.DevicesListResponseModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user's trackers and bowls: list, activation, name and pet, binding by the scanned code, and
 * whether the device code is shown to others.
 */
@Route(path = "/pet/DeviceManager")
public class DeviceManager implements IDeviceManager {

    /**
     * Filled by ARouter.inject in init; every request starts from its token builder.
     */
    @Autowired
    protected IUserAccountManager mIUserManager;

    /**
     * Built once in init from the shared Retrofit; a request made before init fails with a
     * NullPointerException.
     */
    private DeviceService deviceService;

    @Override
    public void getDeviceList(CallBack<DevicesListResponseModel> callBack) {
        // The list request carries only what the token builder holds.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        deviceService.getDeviceList(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void deviceActivate(int id, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The int id goes out as text under did, so 42 becomes "42".
        builder.add("did", String.valueOf(id));
        deviceService.deviceActivate(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void updateDeviceInfo(int id, TrackerModel tracker, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("did", String.valueOf(id));
        // FormBody.Builder.add does not take a null value, so a missing name is sent as an empty
        // string and a tracker with no pet as pid "0"; a tracker with name null and pet null posts
        // name="" and pid="0".
        builder.add("name", tracker.name == null ? "" : tracker.name);
        builder.add("pid", String.valueOf(tracker.pet == null ? 0 : tracker.pet.pid));
        deviceService.updateDeviceInfo(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void updatebowlDeviceInfo(BowlModel bowl, CallBack<NetResultBaseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // dev_id is added as it stands, so the bowl must carry a non-null dev_id; name and pid
        // fall back as they do for trackers.
        builder.add("dev_id", bowl.dev_id);
        builder.add("name", bowl.name == null ? "" : bowl.name);
        builder.add("pid", String.valueOf(bowl.pet == null ? 0 : bowl.pet.pid));
        deviceService.updateBowlDeviceInfo(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void BindDeviceCode(String code, CallBack<BindDeviceResponseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The scanned code goes out unchanged under code and must not be null.
        builder.add("code", code);
        deviceService.bindDevice(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void BindBowlDeviceCode(String result, CallBack<BindDeviceBowlResponseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // For a bowl, the scanned result itself is sent as the dev_id.
        builder.add("dev_id", result);
        deviceService.bindBowlDevice(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void requestDeviceQRCordStatus(CallBack<DeviceQRCordShowMode> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // With no show field, the shared route reads the current visibility.
        deviceService.requestDeviceQRCordStatus(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void requestChangeDeviceQRCordStatus(boolean isShow, CallBack<DeviceQRCordShowMode> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // true posts show=1 and false posts show=0; the answer is the same DeviceQRCordShowMode
        // the read returns.
        builder.add("show", isShow ? "1" : "0");
        deviceService.requestDeviceQRCordStatus(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void init(Context context) {
        // Injection comes before the service is built so that both are ready together; the context
        // is not used.
        ARouter.getInstance().inject(this);
        deviceService = RetrofitManger.getInstance().createRetrofit().create(DeviceService.class);
    }

    /**
     * Form POSTs; the route is the r query parameter. Reading and changing the code's visibility
     * share one route: only the show field tells them apart.
     */
    interface DeviceService {

        @POST("/frontend/web/index.php?r=device/list")
        Call<DevicesListResponseModel> getDeviceList(@Body FormBody body);

        @POST("/frontend/web/index.php?r=device/activate")
        Call<NetResultBaseModel> deviceActivate(@Body FormBody body);

        @POST("/frontend/web/index.php?r=device/update")
        Call<NetResultBaseModel> updateDeviceInfo(@Body FormBody body);

        @POST("/frontend/web/index.php?r=bowl/bowl/update")
        Call<NetResultBaseModel> updateBowlDeviceInfo(@Body FormBody body);

        @POST("/frontend/web/index.php?r=device/bind")
        Call<BindDeviceResponseModel> bindDevice(@Body FormBody body);

        @POST("/frontend/web/index.php?r=bowl/bowl/bind")
        Call<BindDeviceBowlResponseModel> bindBowlDevice(@Body FormBody body);

        @POST("/frontend/web/?r=user/qrc")
        Call<DeviceQRCordShowMode> requestDeviceQRCordStatus(@Body FormBody body);
    }
}
