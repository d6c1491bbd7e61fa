/*
 * Starts a Weibo OAuth login as soon as the activity is created and reports the outcome on the
 * default EventBus as an Auth2Event before closing. The app key and redirect URL come from the
 * launching intent and go into the AuthInfo together with the fixed scope list. Success posts code
 * 0 with the access token and uid. An error posts 1 and a cancel posts 2, both with empty strings.
 * onActivityResult hands activity results back to the same IWBAPI so the SDK can finish the
 * authorization.
 */
package com.brinorix.petbitclub.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.brinorix.social_plugin.event.Auth2Event;

import org.greenrobot.eventbus.EventBus;

/**
 * weibo授权的Activity
 */
public class WBEntryActivity extends FragmentActivity {
    private IWBAPI mWBAPI;

    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private String appkey;
    private String redirectUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        try {
            // Called before super.onCreate and before any content exists; a failure is only
            // printed and creation continues.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Either extra is null if the caller leaves it out, and is passed on to AuthInfo
        // unchanged.
        appkey = getIntent().getStringExtra("appkey");
        redirectUrl = getIntent().getStringExtra("redirectUrl");
        // app在微博开放平台的appkey，由调用方传入
        AuthInfo authInfo = new AuthInfo(this, appkey, redirectUrl, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(this);
        mWBAPI.registerApp(this, authInfo);
        mWBAPI.authorize(new WbAuthListener() {
            @Override
            public void onComplete(Oauth2AccessToken token) {
                // Each callback posts exactly one event and then finishes, so one launch yields
                // one result.
                EventBus.getDefault().post(new Auth2Event(0, token.getAccessToken(), token.getUid()));
                finish();
            }
            @Override
            public void onError(UiError error) {
                EventBus.getDefault().post(new Auth2Event(1, "", ""));
                finish();
            }
            @Override
            public void onCancel() {
                EventBus.getDefault().post(new Auth2Event(2, "", ""));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only forwards results once onCreate has created the API.
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
    }
}
