/*
 * Handles friend requests as form POSTs and passes the friend list itself on to IMManager.
 * Requests are built on mIUserManager's token builder and enqueued on friendService, and answers
 * come back through the caller's CallBack. Accepting a request does more than forward: on success
 * it stores the new friend locally, recounts the friends and refreshes the list, and only then
 * tells the caller. init must run first, because it injects mIUserManager, keeps the context the
 * database writes need, starts IMManager and builds friendService.
 */
package com.brinorix.petbit.friend.moudle;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.manager.IMManager;
import com.lanlavia.smartpaw.manager.NewFriendMsgManager;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.http.SimpleCallBack;

import java.util.Collections;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Friend requests as form POSTs. The friend list, its listeners and the deletes are IMManager's,
 * the read marks NewFriendMsgManager's.
 */
@Route(path = "/pet/FriendManager")
public class FriendManager implements IFriendManager {

    @Autowired
    protected IUserAccountManager mIUserManager;

    /**
     * Kept from init for the database and preference writes in the success path of answer.
     */
    private Context mContext;

    /**
     * Created in init; every request method needs it.
     */
    private FriendService friendService;

    /**
     * The friend list is IMManager's: its listeners, its refresh and its delete.
     */
    @Override
    public void addFriendChangeListener(OnFriendChangeListener listener) {
        IMManager.getInstance().addFriendChangeListener(listener);
    }

    @Override
    public void removeFriendChangeListener(OnFriendChangeListener listener) {
        IMManager.getInstance().removeFriendChangeListener(listener);
    }

    @Override
    public void refreshFriendList() {
        IMManager.getInstance().refreshFriendList();
    }

    @Override
    public void getFriendRequestList(CallBack<FriendRequestListResponseModel> cb) {
        // The request list needs nothing but the token fields.
        friendService.friendRequestList(mIUserManager.createTokenBuilder().build()).enqueue(new SimpleCallBack<>(cb));
    }

    @Override
    public void addFriend(int friendId, int requestSource, String greeting, CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // The ints are turned to text by concatenation, so friendId 15 and requestSource 2 post
        // uid="15" and source="2".
        builder.add("uid", friendId + "");
        builder.add("source", requestSource + "");
        // greeting is added unchanged; FormBody.Builder.add does not take null, so callers must
        // pass a string, even an empty one.
        builder.add("greeting", greeting);
        friendService.addFriend(builder.build()).enqueue(new SimpleCallBack<>(cb));
    }

    @Override
    public void answer(int requestId, int fId, final FriendModel friendP, final CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        builder.add("id", requestId + "");
        builder.add("uid", fId + "");
        // cb is wrapped here rather than handed straight to SimpleCallBack, so the local writes
        // happen before the caller hears of success; a null cb is skipped.
        friendService.answer(builder.build()).enqueue(new SimpleCallBack<>(new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // The new friend joins the tables, the count is recounted from them, and the
                // listeners get the list as the server gives it now.
                FriendsDBUtil.getInstance().addFriend(mContext, Collections.singletonList(friendP));
                UserInfoDBUtil.getInstance().addUserInfo(mContext, friendP);
                SharedPreferencesUtil.saveFriendNum(mContext, FriendsDBUtil.getInstance().getFriends(mContext).size());
                refreshFriendList();
                // The caller is told last, once the tables and the stored count are up to date.
                if (cb != null) {
                    cb.onSuccess(result);
                }
            }

            @Override
            public void onError(String errorStr) {
                // An error changes nothing locally; only the caller is told, if there is one.
                if (cb != null) {
                    cb.onError(errorStr);
                }
            }
        }));
    }

    /**
     * NewFriendMsgManager sends the read mark of all the new-friend messages; nothing answers to cb.
     */
    @Override
    public void hasReadMsg(int fId, CallBack<NetResultBaseModel> cb) {
        NewFriendMsgManager.getInstance().hasReadNewFriendMsg();
    }

    @Override
    public void refuseAndDelete(int requestId, FriendModel friendP, CallBack<NetResultBaseModel> cb) {
        FormBody.Builder builder = mIUserManager.createTokenBuilder();
        // Only the request id goes to the refuse route, and the answer reaches cb through
        // SimpleCallBack.
        builder.add("id", requestId + "");
        friendService.refuse(builder.build()).enqueue(new SimpleCallBack<>(cb));
    }

    /**
     * The outcome is reported through cb.onSuccess(true or false); without a token or a network
     * nothing is sent and cb is not called.
     */
    @Override
    public void deleteFriend(int friendId, CallBack<Boolean> cb) {
        IMManager.getInstance().deleteFriend(friendId, cb);
    }

    @Override
    public void init(Context context) {
        // Injection comes first, so mIUserManager is set before any request is built; mContext is
        // then kept and IMManager started with the same context.
        ARouter.getInstance().inject(this);
        mContext = context;
        IMManager.getInstance().init(context);

        // friendService is built last, and a request made before this line runs fails.
        friendService = RetrofitManger.getInstance().createRetrofit().create(FriendService.class);
    }

    interface FriendService {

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
    }
}
