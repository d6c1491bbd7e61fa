/*
 * Bridges Flutter sign-in calls to the WeChat and Weibo SDKs, and answers each call later, when
 * the matching EventBus event arrives. registerWith builds the handler, binds it to the channel
 * and registers it on the default EventBus, so onAuth receives AuthEvent and onAuth2 receives
 * Auth2Event. Each pending Flutter result waits in its field until its event answers it. The field
 * is then cleared, so one call gets one reply.
 */
package com.brinorix.social_plugin;

import android.app.Activity;
import android.content.Intent;

import com.brinorix.petbitclub.wxapi.WBEntryActivity;
import com.brinorix.social_plugin.event.Auth2Event;
import com.brinorix.social_plugin.event.AuthEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers calls on the "social_plugin" channel: wechatLogin {appId} starts WeChat's sign-in,
 * weiboLogin {appkey, redirectUrl} Weibo's (through WBEntryActivity). Each is answered when the
 * sign-in's event comes: {status, code} for WeChat, {status, accessToken, uid} for Weibo.
 */
public class SocialPlugin implements MethodChannel.MethodCallHandler {
    private final Activity activity;
    /**
     * Pending reply for the last wechatLogin call. It is null when nothing is waiting, so a stray
     * event is ignored.
     */
    private MethodChannel.Result wechatResult;
    private MethodChannel.Result weiboResult;

    private SocialPlugin(Activity activity) {
        this.activity = activity;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        SocialPlugin plugin = new SocialPlugin(registrar.activity());
        new MethodChannel(registrar.messenger(), "social_plugin").setMethodCallHandler(plugin);
        EventBus.getDefault().register(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("wechatLogin")) {
            String appId = call.argument("appId");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            api.registerApp(appId);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "petbit";
            // Stored before sendReq so that an immediate failure just below can answer through
            // onAuth.
            wechatResult = result;
            if (!api.sendReq(req)) {
                // When the request can't be sent, the call is answered at once with status 1 and
                // an empty code.
                onAuth(new AuthEvent(1, ""));
            }
        } else if (call.method.equals("weiboLogin")) {
            // Only the latest call's result is kept; an earlier unanswered one is replaced.
            weiboResult = result;
            activity.startActivity(new Intent(activity, WBEntryActivity.class)
                    .putExtra("appkey", (String) call.argument("appkey"))
                    .putExtra("redirectUrl", (String) call.argument("redirectUrl")));
        } else {
            result.notImplemented();
        }
    }

    @Subscribe
    public void onAuth(AuthEvent event) {
        if (wechatResult == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("status", event.status);
        map.put("code", event.code);
        wechatResult.success(map);
        // Cleared so that a later duplicate event does not call success twice on the same result.
        wechatResult = null;
    }

    @Subscribe
    public void onAuth2(Auth2Event event) {
        if (weiboResult == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("status", event.status);
        map.put("accessToken", event.accessToken);
        map.put("uid", event.uid);
        weiboResult.success(map);
        weiboResult = null;
    }
}
