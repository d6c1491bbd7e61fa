/*
 * Requests the firmware update list from IOTAManager.getOtaList and passes result.updates straight
 * to the page. No loading dialog is shown, and an error leaves the page unchanged, so a failed
 * request shows nothing new.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.OtaListModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IOTAListPresenter;
import com.brinorix.petbit.interfaces.ui.IOTAListPage;
import com.brinorix.petbit.ota.module.IOTAManager;

/**
 * Asks the server which of the user's tags have firmware updates and shows them on the page.
 */
@Route(path = "/ota/presenter/list")
public class OTAListPresenter extends BasePresenter<IOTAListPage> implements IOTAListPresenter {

    @Autowired
    protected IOTAManager mIOTAManager;

    @Override
    public void getOTAUpdateList() {
        mIOTAManager.getOtaList(new CallBack<OtaListModel>() {
            @Override
            public void onSuccess(OtaListModel result) {
                // The list is handed over without filtering or a null check; the page decides how
                // an empty list looks.
                mBasePage.showOTAUpdates(result.updates);
            }

            @Override
            public void onError(String message) {
            }
        });
    }
}
