/*
 * Tests call the "social_plugin" channel as Dart would, then act as the other app. WeChat's answer
 * reaches WXEntryActivity, and Weibo's comes back as an activity result to WBEntryActivity. Each
 * reply stays open until that answer arrives, and its map is then compared with its keys sorted.
 */
package com.brinorix.social_plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brinorix.petbitclub.AppHost;
import com.brinorix.petbitclub.wxapi.WBEntryActivity;
import com.brinorix.petbitclub.wxapi.WXEntryActivity;
import com.brinorix.standin.WeChatApp;
import com.brinorix.standin.WeiboApp;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The "social_plugin" channel: WeChat and Weibo sign-in, their apps played by the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialPluginTest {
    private FlutterActivity activity;

    @Before
    public void start() {
        activity = AppHost.start();
    }

    private DartExecutor.Reply call(String method, String key, String value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        DartExecutor.Reply reply = AppHost.dart(activity).callJava("social_plugin", method, args);
        // Runs pending main-thread work so the channel call and the activity start it causes have
        // finished before the test inspects them.
        AppHost.idle(0);
        return reply;
    }

    /** WeChat got the request; it answers, and Android opens the app's WXEntryActivity with the answer. */
    private void weChatAnswers(int errCode, String code) {
        // The first started intent must target WeChat's package; taking it leaves the answer
        // intent as the next one, which is used to build WXEntryActivity.
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        WeChatApp.answerSignIn(RuntimeEnvironment.getApplication(), errCode, code);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
    }

    private static String answer(DartExecutor.Reply reply) {
        // TreeMap sorts the keys so the string is stable, e.g. {code=CODE7, status=0}.
        return new TreeMap<>((Map<?, ?>) reply.value).toString();
    }

    @Test
    public void wechatSignInAnswersTheCode() {
        DartExecutor.Reply reply = call("wechatLogin", "appId", "wx0123456789");
        weChatAnswers(0, "CODE7");
        assertEquals("{code=CODE7, status=0}", answer(reply));
    }

    @Test
    public void cancelledWechatSignInAnswersStatus2() {
        DartExecutor.Reply reply = call("wechatLogin", "appId", "wx0123456789");
        // An errCode of -2 with no code is expected to give status 2 and an empty code.
        weChatAnswers(-2, null);
        assertEquals("{code=, status=2}", answer(reply));
    }

    @Test
    public void weiboSignInAnswersTokenAndUid() {
        WeiboApp.install(RuntimeEnvironment.getApplication());
        DartExecutor.Reply reply = call("weiboLogin", "appkey", "12345");
        // weiboLogin starts WBEntryActivity, which in turn asks for another activity whose result
        // is fed back below.
        Activity entry = Robolectric.buildActivity(WBEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(entry).getNextStartedActivity();
        // The access_token and uid extras come back as accessToken and uid with status 0.
        shadowOf(entry).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("access_token", "T1").putExtra("uid", "U9"));
        assertEquals("{accessToken=T1, status=0, uid=U9}", answer(reply));
    }
}
