/*
 * Device service contract, extending ARouter's IProvider so it can be obtained as a provider. It
 * covers listing the user's devices, activating one, updating tracker or bowl details, binding a
 * tracker or bowl by code, and reading or changing whether the device QR code is shown. Each
 * method returns nothing and delivers its outcome through a CallBack typed to the matching
 * response model.
 */
package com.brinorix.petbit.device.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BindDeviceBowlResponseModel;
import com.lanlavia.smartpaw.models.BindDeviceResponseModel;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceQRCordShowMode;
import com.lanlavia.smartpaw.models.DevicesListResponseModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IDeviceManager extends IProvider {

    /**
     * 获取用户名下的设备列表
     */
    void getDeviceList(CallBack<DevicesListResponseModel> callBack);

    /**
     * 激活
     * @param id id
     */
    void deviceActivate(int id, CallBack<NetResultBaseModel> callBack);

    /**
     * 更新追踪器信息
     * @param id id
     * @param tracker tracker
     */
    void updateDeviceInfo(int id, TrackerModel tracker, CallBack<NetResultBaseModel> callBack);

    /**
     * Unlike updateDeviceInfo, no separate id is passed; the bowl model is sent by itself.
     */
    void updatebowlDeviceInfo(BowlModel bowl, CallBack<NetResultBaseModel> callBack);

    /**
     * Binding has separate entry points for trackers and bowls, each with its own response model.
     */
    void BindDeviceCode(String code, CallBack<BindDeviceResponseModel> callBack);

    void BindBowlDeviceCode(String result, CallBack<BindDeviceBowlResponseModel> callBack);

    void requestDeviceQRCordStatus(CallBack<DeviceQRCordShowMode> callBack);

    /**
     * Sets whether the QR code is shown and returns the resulting state in the same model that the
     * status query uses.
     */
    void requestChangeDeviceQRCordStatus(boolean isShow,CallBack<DeviceQRCordShowMode> callBack);
}
