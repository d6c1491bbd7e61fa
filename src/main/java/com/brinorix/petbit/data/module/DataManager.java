/*
 * Wraps a Retrofit service for the data endpoints. init must run before any load, because it
 * injects the account manager and builds mDataService. Every load starts from the account's token
 * form builder, adds its own fields and enqueues the call. Each method therefore returns at once,
 * and the reply reaches the CallBack through a SimpleCallBack. Sport and sport-share requests both
 * use createDateBuilder, sending the same four fields to two endpoints.
 */
package com.brinorix.petbit.data.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedTipsResponseModel;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.SportShareDataBean;
import com.brinorix.petbit.data.bean.WeatherListBean;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import okhttp3.FormBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Feed, sport and weather data as form POSTs; each result goes to the callback.
 */
@Route(path = "/data/DataManager")
public class DataManager implements IDataManager {

    /**
     * Filled by the inject call in init. Every load uses it to start its form, so loads require
     * init to have run first.
     */
    @Autowired
    protected IUserAccountManager mIUserManager;

    private DataService mDataService;

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);

        // Built on each init call, so calling init again replaces the service.
        mDataService = RetrofitManger.getInstance().createRetrofit().create(DataService.class);
    }

    @Override
    public void loadFeedRecommendData(int pid, CallBack<FeedRecommendBean> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The pet id is sent as its decimal string, e.g. 12 becomes "12".
        builder.add("pid", String.valueOf(pid));
        mDataService.loadFeedRecommendData(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    /**
     * day: 1 today (one value per meal), 2 the last 7 days, 3 the last 30 days (one value per day).
     * Fails with "1035" when the pet has no feed setting.
     */
    @Override
    public void loadFeedRecommendHistory(int pid, int day, CallBack<FeedRecommendHistoryBean> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("pid", String.valueOf(pid));
        builder.add("day", String.valueOf(day));
        mDataService.loadFeedRecommendHistory(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void loadFeedTip(CallBack<FeedTipsResponseModel> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // Sends only the token fields, because the tip is not asked for any pet.
        mDataService.loadFeedTip(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    /**
     * Day 0 asks for the whole month (one value per day); otherwise one value per hour of that day.
     */
    @Override
    public void loadSportData(int pid, int year, int month, int day, CallBack<SportDataBean> callBack) {
        // Example: pid 7 with day 0 sends the fields pid=7 and day=0 along with the year and
        // month, which is the whole-month case.
        mDataService.loadSportData(createDateBuilder(pid, year, month, day).build()).enqueue(new SimpleCallBack<>(callBack));
    }

    @Override
    public void loadSportShareData(int pid, int year, int month, int day, CallBack<SportShareDataBean> callBack) {
        // Sends the same fields as loadSportData, but to the pet step endpoint, and reads the
        // reply as a SportShareDataBean.
        mDataService.loadSportShareData(createDateBuilder(pid, year, month, day).build()).enqueue(new SimpleCallBack<>(callBack));
    }

    /**
     * A null or empty city asks for the weather where the account is.
     */
    @Override
    public void loadWeather(String location, CallBack<WeatherListBean> callBack) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // A null location becomes an empty string, so the city field is always present in the
        // form.
        builder.add("city", location == null ? "" : location);
        mDataService.loadWeather(builder.build()).enqueue(new SimpleCallBack<>(callBack));
    }

    /**
     * The fields follow the token fields in this order. Callers build the form at once and add
     * nothing more.
     */
    private FormBody.Builder createDateBuilder(int pid, int year, int month, int day) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("pid", String.valueOf(pid));
        builder.add("year", String.valueOf(year));
        builder.add("month", String.valueOf(month));
        builder.add("day", String.valueOf(day));
        return builder;
    }

    /**
     * Each method posts the given form body to its own path and delivers the reply as the named
     * bean type.
     */
    interface DataService {

        @POST("/frontend/web/index.php?r=data/feed-recommend")
        retrofit2.Call<FeedRecommendBean> loadFeedRecommendData(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=data/feed-history")
        retrofit2.Call<FeedRecommendHistoryBean> loadFeedRecommendHistory(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=data/feed-tip")
        retrofit2.Call<FeedTipsResponseModel> loadFeedTip(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=data/sport")
        retrofit2.Call<SportDataBean> loadSportData(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=pet/step")
        retrofit2.Call<SportShareDataBean> loadSportShareData(@Body FormBody formBody);

        @POST("/frontend/web/index.php?r=data/weather")
        retrofit2.Call<WeatherListBean> loadWeather(@Body FormBody formBody);
    }
}
