/*
 * Keeps the signed-in user's friend list in step with the server and tells registered listeners
 * when it changes. refreshFriendList posts the access token to the friend endpoint and replaces
 * the local friend, system-friend and user-info tables with the reply. It then stores the friend
 * count and pushes the list through notifyFriendList, which also caches it for getFrendList.
 * deleteFriend removes one friend on the server. Only after the server accepts does it delete the
 * local rows, recount from the database, post an event and notify listeners. deleteFriend reads
 * mContext, so init must run before it.
 */
package com.lanlavia.smartpaw.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FriendListResponseModel;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.event.DeleteFriendEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IMManager {
    private static final String TAG = IMManager.class.getSimpleName();

    /**
     * Set only by init; deleteFriend depends on it, while refreshFriendList takes the application
     * context instead.
     */
    private Context mContext;

    /**
     * Private so the only instance is the one held by Singleton, which the class loader creates
     * when getInstance first touches the holder.
     */
    private IMManager() {

    }

    public static IMManager getInstance() {
        return IMManager.Singleton.sInstance;
    }

    private static class Singleton {
        private static IMManager sInstance = new IMManager();
    }

    public void init(Context context) {
        this.mContext = context;
    }

    /**
     * Registered observers; add and remove both check contains first, so a listener is stored at
     * most once and removing an unknown one does nothing.
     */
    private List<OnFriendChangeListener> mOnFriendChangeListeners = new ArrayList<>();

    public interface OnFriendChangeListener {
        void onChanged(List<FriendModel> friendList);
    }

    public void addFriendChangeListener(OnFriendChangeListener listener) {
        if (!mOnFriendChangeListeners.contains(listener)) {
            mOnFriendChangeListeners.add(listener);
        }
    }

    public void removeFriendChangeListener(OnFriendChangeListener listener) {
        if (mOnFriendChangeListeners.contains(listener)) {
            mOnFriendChangeListeners.remove(listener);
        }
    }

    /**
     * Last list handed to listeners; null until the first notifyFriendList call.
     */
    private List<FriendModel> mFriendList;

    /**
     * Caches the list, then iterates over a copy of the listeners so one may add or remove
     * listeners inside onChanged without a ConcurrentModificationException.
     */
    private void notifyFriendList(List<FriendModel> list){
        mFriendList = list;
        List<OnFriendChangeListener> protectedList = new ArrayList<>(mOnFriendChangeListeners);
        for (OnFriendChangeListener listener : protectedList) {
            listener.onChanged(list);
        }
    }

    /**
     * 刷新好友列表
     */
    public void refreshFriendList(){
        final Context context = SmartPawApplication.getInstance().getApplicationContext();
        String accessToken = SharedPreferencesUtil.getToken(context);
        // With no token nothing is sent and listeners are not notified, so they keep whatever list
        // they had.
        if(TextUtils.isEmpty(accessToken)){
            MyLog.e(TAG, "token is null");
            return;
        }
        if(!NetworkUtil.getInstance().isNetworkConnected(context)){
            ToastUtil.showShort(context, R.string.net_state_0_str);
            return;
        }

        RequestParams params = new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+"/?r=friend");
        params.addBodyParameter("access_token", accessToken);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(null != result){
                    MyLog.e(TAG,"getFriendList, onSuccess,result="+result);
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    FriendListResponseModel mFriendListResponseModel = mNetResultBaseModel.getResponse(result, FriendListResponseModel.class);
                    // A missing parse result, a failed state check or a null data field all report
                    // an empty list to listeners but leave the database tables untouched.
                    if(null == mFriendListResponseModel || !mNetResultBaseModel.netResponseState(context, mFriendListResponseModel) || null == mFriendListResponseModel.data){
                        notifyFriendList(new ArrayList<>());
                        return;
                    }

                    // Each table is cleared before the new rows are written, so friends dropped on
                    // the server do not linger locally.
                    FriendsDBUtil.getInstance().removeAllFriend(context);
                    FriendsDBUtil.getInstance().addFriend(context, mFriendListResponseModel.data);

                    FriendsDBUtil.getInstance().removeAllSystemFriend(context);
                    FriendsDBUtil.getInstance().addSystemFriend(context, mFriendListResponseModel.system);

                    UserInfoDBUtil.getInstance().removeAll(context);
                    UserInfoDBUtil.getInstance().addUserInfo(context, mFriendListResponseModel.data);

                    // The saved count is the size of data; for example, a reply with 3 friends
                    // stores 3.
                    SharedPreferencesUtil.saveFriendNum(context, mFriendListResponseModel.data.size());
                    notifyFriendList(mFriendListResponseModel.data);
                }else{
                    notifyFriendList(new ArrayList<>());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only log and, for HTTP failures, show a tip; listeners are not notified,
                // so the cached list stays as before.
                if(ex instanceof HttpException){
                    Context context = SmartPawApplication.getInstance().getApplicationContext();
                    NetResultBaseModel.netConnectionFailTip(context, ((HttpException) ex).getCode(), ex.getMessage());
                }
                MyLog.e(TAG,"getFriendList, onError,msg="+ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLog.e(TAG,"getFriendList, onCancelled");
            }

            @Override
            public void onFinished() {
                MyLog.e(TAG,"getFriendList, onFinished");
            }
        });
    }

    /**
     * Returns the list from the last notification, or null if none has happened yet.
     */
    public List<FriendModel> getFrendList(){
        return mFriendList;
    }

    /**
     * Reports the outcome through commonCallback as true or false, and the callback may be null;
     * with no token or no network it returns early and never calls it.
     */
    public void deleteFriend(final int friendUid, final CallBack<Boolean> commonCallback){
        String token = SharedPreferencesUtil.getToken(mContext);
        if(TextUtils.isEmpty(token))
            return;

        if(!NetworkUtil.getInstance().isNetworkConnected(mContext)) {
            ToastUtil.showShort(mContext, R.string.net_state_0_str);
            return;
        }

        RequestParams params = new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+"/?r=friend/delete");
        params.addBodyParameter("access_token", token);
        params.addBodyParameter("uid", friendUid+"");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(null != result){
                    MyLog.e(TAG,"deletePet,onSuccess,result="+result);
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    NetResultBaseModel mFollowDeleteResponseModel = mNetResultBaseModel.getResponse(result, NetResultBaseModel.class);
                    // Local rows are removed only after the server accepts the delete; the friend
                    // count is then recomputed from the database rather than decremented.
                    if(null != mFollowDeleteResponseModel && mNetResultBaseModel.netResponseState(mContext, mFollowDeleteResponseModel)){
                        FriendsDBUtil.getInstance().removeFriendForFuid(mContext, friendUid);
                        UserInfoDBUtil.getInstance().removeUserInfoForId(mContext, friendUid);
                        SharedPreferencesUtil.saveFriendNum(mContext, FriendsDBUtil.getInstance().getFriends(mContext).size());
                        EventBus.getDefault().post(new DeleteFriendEvent(DeleteFriendEvent.DeleteFriendResult.SUCCESS,friendUid));
                        notifyFriendList(FriendsDBUtil.getInstance().getFriends(mContext));
                        if(null != commonCallback){
                            commonCallback.onSuccess(true);
                        }
                        return;
                    }
                }
                // Reached for a null result or a rejected response, both reported as false.
                if(null != commonCallback){
                    commonCallback.onSuccess(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.e(TAG,"deleteFriend,onError");
                if(ex instanceof HttpException){
                    NetResultBaseModel.netConnectionFailTip(mContext, ((HttpException) ex).getCode(), ex.getMessage());
                }

                if(null != commonCallback){
                    commonCallback.onSuccess(false);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                MyLog.e(TAG,"deleteFriend,onCancelled");
                if(null != commonCallback){
                    commonCallback.onSuccess(false);
                }
            }

            @Override
            public void onFinished() {
                MyLog.e(TAG,"deleteFriend,onFinished");
            }
        });


    }

}
