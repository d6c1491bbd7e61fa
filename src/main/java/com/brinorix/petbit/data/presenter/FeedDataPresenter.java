/*
 * Serves the feed page by reading the current pet from the pet manager on every call and asking
 * the data manager for that pet's feed history. Both managers are injected fields, and mBasePage
 * is the page held by BasePresenter. Every history request ends in updateFeedRecommendHistoryData
 * with type and refresh handed back unchanged, so the page can file the answer under the right
 * range and kind of load.
 */
package com.brinorix.petbit.data.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.module.IDataManager;
import com.brinorix.petbit.data.ui.IFeedDataPage;
import com.brinorix.petbit.pet.module.IPetManager;

/**
 * Loads the current pet's feed history (today, 7 days, 30 days) for the feed page.
 */
@Route(path = "/data/presenter/FeedDataPresenter")
public class FeedDataPresenter extends BasePresenter<IFeedDataPage> implements IFeedDataPresenter {
    @Autowired
    protected IPetManager mIPetManager;
    @Autowired
    protected IDataManager mIDataManager;

    @Override
    public void setPage() {
        // Without a current pet, the page is left as it is.
        if (getCurrentPet() != null) {
            mBasePage.updatePetInfo(getCurrentPet());
        }
    }

    /**
     * The page gets null data when there is no current pet or the request fails (also for a pet
     * without a feed setting).
     */
    @Override
    public void loadFeedRecommendHistory(final int type, final boolean refresh) {
        if (getCurrentPet() != null) {
            // type goes straight into the request's day field, so the page's range codes must
            // match the day values of loadFeedRecommendHistory.
            mIDataManager.loadFeedRecommendHistory(getCurrentPet().pid, type, new CallBack<FeedRecommendHistoryBean>() {
                @Override
                public void onSuccess(FeedRecommendHistoryBean result) {
                    mBasePage.updateFeedRecommendHistoryData(refresh, type, result);
                }

                @Override
                public void onError(String errorStr) {
                    mBasePage.updateFeedRecommendHistoryData(refresh, type, null);
                }
            });
        } else {
            // With no pet, the page is still answered, so it can end a refresh as if the request
            // had failed.
            mBasePage.updateFeedRecommendHistoryData(refresh, type, null);
        }
    }

    @Override
    public PetDetailsModel getCurrentPet() {
        // Not cached. Each call reads the manager again, so a pet chosen elsewhere is used on the
        // next load.
        return mIPetManager.getCurrentPetModel();
    }
}
