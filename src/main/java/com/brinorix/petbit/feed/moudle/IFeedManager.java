package com.brinorix.petbit.feed.moudle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedAnalysisResponseModel;
import com.lanlavia.smartpaw.models.FeedResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * ARouter provider for feed requests; every method reports its result through the given CallBack,
 * not a return value.
 */
public interface IFeedManager extends IProvider {

    void feedSettings(int accountId, CallBack<FeedResponseModel> callback);
    void feedQuery(int petId, int petPlanId, CallBack<FeedAnalysisResponseModel> callback);
    void feedupdate(int accountId, int petFeedId, int weight, int btnStatus,
                    CallBack<NetResultBaseModel> callback);
}
