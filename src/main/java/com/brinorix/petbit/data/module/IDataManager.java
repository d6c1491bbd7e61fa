/*
 * Asynchronous loaders for the data screens. Each method takes the request parameters and a
 * CallBack that receives either the parsed result bean or an error string. Extending ARouter's
 * IProvider lets presenters obtain an implementation through ARouter navigation, as the
 * PetDataPresenter injector does.
 */
package com.brinorix.petbit.data.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedTipsResponseModel;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.SportShareDataBean;
import com.brinorix.petbit.data.bean.WeatherListBean;

public interface IDataManager extends IProvider{

    void loadFeedRecommendData(int pid, CallBack<FeedRecommendBean> callBack);
    void loadFeedRecommendHistory(int pid,int day,CallBack<FeedRecommendHistoryBean> callBack);
    void loadFeedTip(CallBack<FeedTipsResponseModel> callBack);
    /**
     * PetDataPresenter passes month as 1 to 12, not as Calendar's zero-based value.
     */
    void loadSportData(int pid, int year, int month, int day, CallBack<SportDataBean> callBack);
    void loadSportShareData(int pid, int year, int month, int day, CallBack<SportShareDataBean> callBack);
    void loadWeather(String location, CallBack<WeatherListBean> callBack);
}
