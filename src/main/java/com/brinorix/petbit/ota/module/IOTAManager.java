/*
 * Declares the OTA service contract: reporting a finished upgrade, fetching the upgrade list, and
 * registering listeners for list results. It also declares paired save and get methods for four
 * counters and a network type. In OTAManager these five values are persisted, sent with
 * sendOtaSuccess, and zeroed once the server accepts that report.
 */
package com.brinorix.petbit.ota.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.OtaListModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IOTAManager extends IProvider {

    void sendOtaSuccess(String ver, String ble, CallBack<NetResultBaseModel> listener);

    void getOtaList(CallBack<OtaListModel> listener);

    /**
     * In OTAManager each listener is held at most once, and it is called with every getOtaList
     * outcome until it is removed.
     */
    void addIOtaListener(IOtaListener listener);

    void removeIOtaListener(IOtaListener listener);

    void saveOtaNoticeCount(int count);

    int getOtaNoticeCount();

    void saveOtaFailCount(int count);

    int getOtaFailCount();

    void saveScreenOffCount(int count);

    int getScreenOffCount();

    void saveScreenOnCount(int count);

    int getScreenOnCount();

    void saveNetworkType(int type);

    int getNetworkType();

    /**
     * Notified with every list that getOtaList fetches, or of its failure, in addition to that
     * call's own callback.
     */
    interface IOtaListener{
        void onOtaList(OtaListModel otaListModel);
        void onOtaListFailed();
    }
}
