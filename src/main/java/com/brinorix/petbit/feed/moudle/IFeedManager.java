/*
 * ARouter provider interface for feed settings, feed analysis queries and feed updates. Every
 * method returns nothing and hands its typed result to the CallBack argument.
 */
package com.brinorix.petbit.feed.moudle;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedAnalysisResponseModel;
import com.lanlavia.smartpaw.models.FeedResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public interface IFeedManager extends IProvider {

    void feedSettings(int pid, CallBack<FeedResponseModel> callback);
    void feedQuery(int days, int foodId, CallBack<FeedAnalysisResponseModel> callback);
    void feedupdate(int pid, int count, int movingMode, int foodId,
                    CallBack<NetResultBaseModel> callback);
}
