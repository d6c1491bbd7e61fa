package com.brinorix.petbit.rank.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.RankingDataModel;
import com.lanlavia.smartpaw.models.RankingLikeDataModel;
import com.lanlavia.smartpaw.models.SportHistoryDataModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Sport ranking, sport history and pet likes as form POSTs.
 */
@Route(path = "/rank/RankManager")
public class RankManager implements IRankManager {

    @Autowired
    protected IUserAccountManager mIUserManager;

    private RankService rankService;

    @Override
    public void listNationwideRank(int type, CallBack<RankingDataModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("type", type + "");
        rankService.listNationwideRank(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void listFriendsRank(int len, int day, int _id, CallBack<RankingDataModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("len", len + "");
        builder.add("day", day + "");
        builder.add("id", _id + "");
        rankService.listFriendsRank(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void listSportHistory(int _id, CallBack<SportHistoryDataModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("id", _id + "");
        rankService.listSportHistory(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void likePet(final String petId, int status, CallBack<LikeModel> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("pid", petId);
        builder.add("status", status + "");
        rankService.likePet(builder.build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void listLikeList(int len, int _id, final CallBack<List<RankingLikeDataModel.ListDataBean>> listener) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("len", len + "");
        builder.add("id", _id + "");
        rankService.listLikeList(builder.build()).enqueue(new SimpleCallBack<>(new CallBack<RankingLikeDataModel>() {
            @Override
            public void onSuccess(RankingLikeDataModel result) {
                if (listener != null) {
                    listener.onSuccess(result.data);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (listener != null) {
                    listener.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void clearLikeList(CallBack<NetResultBaseModel> listener) {
        rankService.clearLikeList(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(listener));
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);

        rankService = RetrofitManger.getInstance().createRetrofit().create(RankService.class);
    }

    interface RankService {

        /**
         * The nationwide ranking.
         */
        @POST("/frontend/web/index.php?r=rank/nationwide")
        Call<RankingDataModel> listNationwideRank(@Body FormBody body);

        /**
         * The ranking among friends.
         */
        @POST("/frontend/web/index.php?r=rank/friends")
        Call<RankingDataModel> listFriendsRank(@Body FormBody body);

        /**
         * A pet's sport history.
         */
        @POST("/frontend/web/index.php?r=rank/history")
        Call<SportHistoryDataModel> listSportHistory(@Body FormBody body);

        /**
         * Likes or unlikes a pet.
         */
        @POST("/frontend/web/index.php?r=rank/like")
        Call<LikeModel> likePet(@Body FormBody body);

        /**
         * Who liked this account's pets.
         */
        @POST("/frontend/web/index.php?r=rank/like-list")
        Call<RankingLikeDataModel> listLikeList(@Body FormBody body);

        /**
         * Clears the like list.
         */
        @POST("/frontend/web/index.php?r=rank/like-clear")
        Call<NetResultBaseModel> clearLikeList(@Body FormBody body);
    }
}
