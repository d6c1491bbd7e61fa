/*
 * Checks that the WeChat and Weibo sign-in entry activities turn the sign-in app's answer into
 * EventBus events: AuthEvent for WeChat and Auth2Event for Weibo. An Events instance is registered
 * on the default bus before each test and unregistered after; it records each posted event by
 * type, in order. WeChat answers are built by WeChatApp.response as intents that the entry
 * activity receives when it is created. Weibo sign-in goes through the intent started for a result
 * and receiveResult, and WeiboApp install or uninstall decides whether a client is present.
 */
package com.brinorix.petbitclub.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinorix.petbitclub.AppHost;
import com.brinorix.social_plugin.event.Auth2Event;
import com.brinorix.social_plugin.event.AuthEvent;
import com.brinorix.standin.WeChatApp;
import com.brinorix.standin.WeiboApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** WeChat and Weibo sign-in results, as the sign-in apps hand them to the app's entry activities. */
@RunWith(RobolectricTestRunner.class)
public class SignInCallbacksTest {
    public static final class Events {
        final List<AuthEvent> wechat = new ArrayList<>();
        final List<Auth2Event> weibo = new ArrayList<>();

        @Subscribe
        public void on(AuthEvent event) { wechat.add(event); }

        @Subscribe
        public void on(Auth2Event event) { weibo.add(event); }
    }

    private final Events events = new Events();

    @Before
    public void start() {
        AppHost.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void stop() {
        // The default bus is process-wide; unregistering keeps this test's collector from
        // receiving later tests' events.
        EventBus.getDefault().unregister(events);
    }

    private WXEntryActivity weChatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Intent intent = WeChatApp.response(RuntimeEnvironment.getApplication(), WXEntryActivity.class,
                ConstantsAPI.COMMAND_SENDAUTH, resp);
        // setup() runs creation through resume, so any event is posted before this returns.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatLoginResponsePostsAuthEvent() {
        WXEntryActivity agreed = weChatAnswers(0, "C0DE");
        assertEquals(1, events.wechat.size());
        // errCode 0 gives status 0 with the code kept, and the entry activity finishes.
        assertEquals(0, events.wechat.get(0).status);
        assertEquals("C0DE", events.wechat.get(0).code);
        assertTrue(agreed.isFinishing());
    }

    @Test
    public void weChatDenialAndCancelPostTheirStatus() {
        // Traced mapping: errCode -4 gives status 1 and -2 gives status 2, and a null code arrives
        // as "".
        weChatAnswers(-4, null);
        WXEntryActivity cancelled = weChatAnswers(-2, null);
        assertEquals(2, events.wechat.size());
        assertEquals(1, events.wechat.get(0).status);
        assertEquals(2, events.wechat.get(1).status);
        assertEquals("", events.wechat.get(1).code);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void anIntentNotFromWeChatPostsNothing() {
        // The intent has WeChat's extras but was not built by WeChatApp.response, and no event is
        // posted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra("_wxapi_sendauth_resp_token", "C0DE");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        assertTrue(events.wechat.isEmpty());
    }

    private WBEntryActivity weiboSignIn() {
        // The "appkey" extra is passed on to the Weibo client as "appKey", as the
        // weiboSignInPostsAuth2Event test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBEntryActivity.class)
                .putExtra("appkey", "3388")
                .putExtra("redirectUrl", "https://api.weibo.example/oauth2/default.html");
        return Robolectric.buildActivity(WBEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weiboSignInPostsAuth2Event() {
        WeiboApp.install(RuntimeEnvironment.getApplication());
        WBEntryActivity activity = weiboSignIn();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("3388", asked.intent.getStringExtra("appKey"));

        // RESULT_OK with access_token and uid gives an Auth2Event with status 0 carrying both
        // values.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("access_token", "2.00tok").putExtra("uid", "1001"));

        assertEquals(1, events.weibo.size());
        assertEquals(0, events.weibo.get(0).status);
        assertEquals("2.00tok", events.weibo.get(0).accessToken);
        assertEquals("1001", events.weibo.get(0).uid);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weiboCancelOrNoClientPostTheirStatus() {
        WeiboApp.install(RuntimeEnvironment.getApplication());
        WBEntryActivity activity = weiboSignIn();
        // RESULT_CANCELED gives status 2; after uninstall, the next sign-in posts status 1 at
        // creation and finishes.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(2, events.weibo.get(0).status);

        WeiboApp.uninstall(RuntimeEnvironment.getApplication());
        WBEntryActivity noClient = weiboSignIn();
        assertEquals(1, events.weibo.get(1).status);
        assertTrue(noClient.isFinishing());
    }
}
