/*
 * Tells the server that a category of messages has been read by sending the access token and a
 * numeric type to the read endpoint. hasReadNewFriendMsg sends type 0 and hasReadSystemMsg sends
 * type 1, and both go through hasRead. The request is fire-and-forget: success is only logged and
 * callers get no result.
 */
package com.lanlavia.smartpaw.manager;

import android.content.Context;
import android.text.TextUtils;

import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewFriendMsgManager {
    private static final String TAG = NewFriendMsgManager.class.getSimpleName();

    private NewFriendMsgManager(){

    }

    public static NewFriendMsgManager getInstance(){
        return NewFriendMsgManager.Singleton.INSTANCE;
    }

    /**
     * Holder class whose static field creates the single instance when getInstance first loads it.
     */
    private static class Singleton{
        private static final NewFriendMsgManager INSTANCE = new NewFriendMsgManager();
    }

    public void hasReadNewFriendMsg(){
        hasRead(0);
    }

    public void hasReadSystemMsg(){
        hasRead(1);
    }

    private void hasRead(int type){
        final Context context = SmartPawApplication.getInstance().getApplicationContext();
        // With no network, or no token, the call returns silently with no toast and no log.
        if(!NetworkUtil.getInstance().isNetworkConnected(context)) {
            return;
        }

        String accessToken = SharedPreferencesUtil.getToken(context);
        if(TextUtils.isEmpty(accessToken))
            return;

        RequestParams params = new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+"/?r=user/read");
        params.addBodyParameter("access_token", accessToken);
        params.addBodyParameter("type", String.valueOf(type));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MyLog.e(TAG,"hasReadNewFriendMsg,onSuccess - " + result);
            }

            // HTTP failures show a connection tip; other errors are only logged, and the request
            // is not retried.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.e(TAG,"hasReadNewFriendMsg,onError");
                if(ex instanceof HttpException){
                    NetResultBaseModel.netConnectionFailTip(context, ((HttpException) ex).getCode(), ex.getMessage());
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
