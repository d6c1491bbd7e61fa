/*
 * Sends a pet's feeding requests as form POSTs built on the token builder from mIUserManager,
 * enqueues them on feedService and answers through the caller's CallBack. init must run before any
 * request, since it injects mIUserManager and creates feedService. feedSettings reads a pet's
 * settings by pid, feedupdate sends them back, and feedQuery asks for the analysis of one food.
 */
package com.brinorix.petbit.feed.moudle;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FeedAnalysisResponseModel;
import com.lanlavia.smartpaw.models.FeedResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * A pet's feeding settings (meals a day, exercise level, food) and the analysis of a food for a
 * pet of a given age. The arguments are what the callers pass, not the interface's names.
 */
@Route(path = "/feed/FeedManager")
public class FeedManager implements IFeedManager {

    @Autowired
    protected IUserAccountManager mIUserManager;

    /**
     * Created in init and null before it.
     */
    private FeedService feedService;

    @Override
    public void feedSettings(int pid, CallBack<FeedResponseModel> callback) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("pid", String.valueOf(pid));
        feedService.feedSettings(builder.build()).enqueue(new SimpleCallBack<>(callback));
    }

    @Override
    public void feedQuery(int days, int foodId, CallBack<FeedAnalysisResponseModel> callback) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // days and foodId go out as decimal text; a call with 365 and 7 posts days=365 and
        // food_id=7.
        builder.add("days", String.valueOf(days));
        builder.add("food_id", String.valueOf(foodId));
        feedService.feedQuery(builder.build()).enqueue(new SimpleCallBack<>(callback));
    }

    @Override
    public void feedupdate(int pid, int count, int movingMode, int foodId,
                           CallBack<NetResultBaseModel> callback) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // All four ints are sent as given, with no range check here; the server gets count,
        // moving_mode and food_id for the pet named by pid.
        builder.add("pid", String.valueOf(pid));
        builder.add("count", String.valueOf(count));
        builder.add("moving_mode", String.valueOf(movingMode));
        builder.add("food_id", String.valueOf(foodId));
        feedService.feedUpdate(builder.build()).enqueue(new SimpleCallBack<>(callback));
    }

    @Override
    public void init(Context context) {
        // ARouter fills mIUserManager here; the context is not used.
        ARouter.getInstance().inject(this);
        feedService = RetrofitManger.getInstance().createRetrofit().create(FeedService.class);
    }

    interface FeedService {

        @POST("/frontend/web/index.php?r=feed/settings")
        Call<FeedResponseModel> feedSettings(@Body FormBody body);

        @POST("/frontend/web/index.php?r=feed/query")
        Call<FeedAnalysisResponseModel> feedQuery(@Body FormBody body);

        @POST("/frontend/web/index.php?r=feed/update")
        Call<NetResultBaseModel> feedUpdate(@Body FormBody body);
    }
}
