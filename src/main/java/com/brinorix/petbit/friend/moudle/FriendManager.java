package com.brinorix.petbit.friend.moudle;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FriendListResponseModel;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.event.DeleteFriendEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Friend calls as form POSTs. The friend list is mirrored into the friends and user-info tables
 * and each new list goes to the registered listeners.
 */
@Route(path = "/pet/FriendManager")
public class FriendManager implements IFriendManager {

    @Autowired
    protected IUserAccountManager mIUserManager;
    private static final String TAG = FriendManager.class.getSimpleName();

    private Context mContext;

    private FriendService friendService;

    private List<OnFriendChangeListener> mOnFriendChangeListeners = new ArrayList<>();

    @Override
    public void addFriendChangeListener(OnFriendChangeListener listener) {
        if (!mOnFriendChangeListeners.contains(listener)) {
            mOnFriendChangeListeners.add(listener);
        }
    }

    @Override
    public void removeFriendChangeListener(OnFriendChangeListener listener) {
        mOnFriendChangeListeners.remove(listener);
    }

    private void notifyFriendList(List<FriendModel> list) {
        // A copy, so a listener may add or remove listeners inside onChanged.
        List<OnFriendChangeListener> protectedList = new ArrayList<>(mOnFriendChangeListeners);
        for (OnFriendChangeListener listener : protectedList) {
            listener.onChanged(list);
        }
    }

    @Override
    public void refreshFriendList() {
        friendService.friendList(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(new CallBack<FriendListResponseModel>() {
            @Override
            public void onSuccess(FriendListResponseModel result) {
                if (null == result.data) {
                    notifyFriendList(new ArrayList<>());
                    return;
                }
                // The tables are replaced, so friends dropped on the server go locally too.
                FriendsDBUtil.getInstance().removeAllFriend(mContext);
                FriendsDBUtil.getInstance().addFriend(mContext, result.data);

                FriendsDBUtil.getInstance().removeAllSystemFriend(mContext);
                FriendsDBUtil.getInstance().addSystemFriend(mContext, result.system);

                UserInfoDBUtil.getInstance().removeAll(mContext);
                UserInfoDBUtil.getInstance().addUserInfo(mContext, result.data);

                SharedPreferencesUtil.saveFriendNum(mContext, result.data.size());
                notifyFriendList(result.data);
            }

            @Override
            public void onError(String errorStr) {
                MyLog.e(TAG, "refreshFriendList, onError " + errorStr);
                notifyFriendList(new ArrayList<>());
            }
        }));
    }

    @Override
    public void getFriendRequestList(CallBack<FriendRequestListResponseModel> cb) {
        friendService.friendRequestList(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(cb));
    }

    @Override
    public void addFriend(int friendId, int requestSource, String greeting, CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("uid", friendId + "");
        builder.add("source", requestSource + "");
        builder.add("greeting", greeting);
        friendService.addFriend(builder.build()).enqueue(new SimpleCallBack<>(cb));
    }

    @Override
    public void answer(int requestId, int fId, final FriendModel friendP, final CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("id", requestId + "");
        builder.add("uid", fId + "");
        friendService.answer(builder.build()).enqueue(new SimpleCallBack<>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // The new friend joins the tables, and the count is recounted from them.
                FriendsDBUtil.getInstance().addFriend(mContext, Collections.singletonList(friendP));
                UserInfoDBUtil.getInstance().addUserInfo(mContext, friendP);
                List<FriendModel> friends = FriendsDBUtil.getInstance().getFriends(mContext);
                SharedPreferencesUtil.saveFriendNum(mContext, friends.size());
                notifyFriendList(friends);
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (cb != null) {
                    cb.onError(errorStr);
                }
            }
        }));
    }

    @Override
    public void hasReadMsg(int fId, CallBack<NetResultBaseModel> cb) {
        // Type 0 is the new-friend messages.
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("type", "0");
        builder.add("uid", fId + "");
        friendService.hasRead(builder.build()).enqueue(new SimpleCallBack<>(cb));
    }

    @Override
    public void refuseAndDelete(int requestId, FriendModel friendP, CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("id", requestId + "");
        friendService.refuse(builder.build()).enqueue(new SimpleCallBack<>(cb));
    }

    /**
     * The outcome is reported through cb.onSuccess(true or false).
     */
    @Override
    public void deleteFriend(final int friendId, final CallBack<Boolean> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("uid", friendId + "");
        friendService.deleteFriend(builder.build()).enqueue(new SimpleCallBack<>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                FriendsDBUtil.getInstance().removeFriendForFuid(mContext, friendId);
                UserInfoDBUtil.getInstance().removeUserInfoForId(mContext, friendId);
                List<FriendModel> friends = FriendsDBUtil.getInstance().getFriends(mContext);
                SharedPreferencesUtil.saveFriendNum(mContext, friends.size());
                EventBus.getDefault().post(new DeleteFriendEvent(DeleteFriendEvent.DeleteFriendResult.SUCCESS, friendId));
                notifyFriendList(friends);
                if (cb != null) {
                    cb.onSuccess(true);
                }
            }

            @Override
            public void onError(String errorStr) {
                if (cb != null) {
                    cb.onSuccess(false);
                }
            }
        }));
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
        mContext = context;

        friendService = RetrofitManger.getInstance().createRetrofit().create(FriendService.class);
    }

    interface FriendService {

        /**
         * The friend list.
         */
        @POST("/frontend/web/?r=friend")
        Call<FriendListResponseModel> friendList(@Body FormBody body);

        /**
         * The friend requests sent to this account.
         */
        @POST("/frontend/web/?r=friend/request-list")
        Call<FriendRequestListResponseModel> friendRequestList(@Body FormBody body);

        /**
         * Sends a friend request.
         */
        @POST("/frontend/web/?r=friend/add")
        Call<NetResultBaseModel> addFriend(@Body FormBody body);

        /**
         * Accepts a friend request.
         */
        @POST("/frontend/web/?r=friend/answer")
        Call<NetResultBaseModel> answer(@Body FormBody body);

        /**
         * Refuses or deletes a friend request.
         */
        @POST("/frontend/web/?r=friend/refuse")
        Call<NetResultBaseModel> refuse(@Body FormBody body);

        /**
         * Marks messages as read.
         */
        @POST("/frontend/web/?r=user/read")
        Call<NetResultBaseModel> hasRead(@Body FormBody body);

        /**
         * Deletes a friend.
         */
        @POST("/frontend/web/?r=friend/delete")
        Call<NetResultBaseModel> deleteFriend(@Body FormBody body);
    }
}
