/*
 * Sends the message-reminder settings to the server as one form-encoded POST. init must run first:
 * it sets mContext, which createBodyBuilder needs to read the token, and it builds remindService
 * from the shared Retrofit setup. remind then starts from that builder, which already holds
 * access_token, adds the four setting fields and enqueues the request. The outcome goes back to
 * the caller's listener, wrapped in SimpleCallBack.
 */
package com.brinorix.petbit.remind;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.http.SimpleCallBack;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Route(path = "/ota/remindmanager")
public class RemindManager implements IRemindManager {

    private Context mContext;

    private RemindService remindService;

    @Override
    public void remind(int accept_new_msg, int sound, int vibrate, int show_content, CallBack<NetResultBaseModel> listener) {
        FormBody.Builder builder = createBodyBuilder();
        // Each int is sent as its decimal string, so a sound of 1 becomes "1"; these fields come
        // after access_token.
        builder.add("accept_new_msg", accept_new_msg + "");
        builder.add("sound", sound +"");
        builder.add("vibrate", vibrate +"");
        builder.add("show_content",show_content + "");

        // enqueue runs the request asynchronously, so remind returns before the listener hears
        // back.
        remindService.remind(builder.build()).enqueue(new SimpleCallBack(listener));
    }



    @Override
    public void init(Context context) {
        // Injection comes first so that any injected fields are set before this provider is used.
        ARouter.getInstance().inject(this);
        mContext = context;

        remindService = RetrofitManger.getInstance().createRetrofit().create(RemindService.class);

    }


    /**
     * Every request body starts here, with the stored token as access_token.
     */
    private FormBody.Builder createBodyBuilder() {
        String token = SharedPreferencesUtil.getToken(mContext);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("access_token", token);

        return builder;
    }


    interface RemindService {

        /**
         * 消息提醒设置
         *
         * @param body
         * @return Call
         */
        @POST("/frontend/web/?r=setting/remind")
        Call<NetResultBaseModel> remind(@Body FormBody body);


    }
}
