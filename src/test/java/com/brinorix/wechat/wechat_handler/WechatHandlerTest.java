/*
 * Each test writes an 800x600 PNG as the share picture, calls a channel method, and checks both
 * the reply and the log. Under "WeChatShareUtil" it looks for the thumbnail size and a final
 * "size:" line. Under "MicroMsg.SDK.WXApiImplV10" it looks for the SDK refusing to send. The log
 * is cleared in setup, so only lines from the test's own call are seen.
 */
package com.brinorix.wechat.wechat_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinorix.petbitclub.AppHost;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "wechat_handler" channel. WeChat is not installed: the SDK takes each request and refuses to
 * send it; what the request carried shows in the share helper's log.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatHandlerTest {
    private FlutterActivity activity;
    private String picture;

    @Before
    public void start() throws Exception {
        activity = AppHost.start();
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        File file = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        picture = file.getAbsolutePath();
        // Clears lines logged while the app started, so an empty helper log really means the
        // helper never ran.
        ShadowLog.clear();
    }

    private DartExecutor.Reply call(String method, Map<String, Object> args) {
        return AppHost.call(activity, "wechat_handler", method, args);
    }

    private static List<String> log(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The thumbnail size the helper put into the request, in bytes. */
    private static int thumbnailBytes() {
        List<String> lines = log("WeChatShareUtil");
        // The helper's last line must be the size line; substring(5) drops "size:", e.g.
        // "size:20480" gives 20480.
        String size = lines.get(lines.size() - 1);
        // The line itself is the failure message, so a wrong last line shows what it was.
        assertTrue(size, size.startsWith("size:"));
        return Integer.parseInt(size.substring(5));
    }

    private static void sdkTookTheRequest() {
        // This refusal line shows the request got as far as the SDK's send step.
        assertTrue(log("MicroMsg.SDK.WXApiImplV10").contains("sendReq failed for wechat app signature check failed"));
    }

    @Test
    public void shareImage() {
        Map<String, Object> args = new HashMap<>();
        args.put("path", picture);
        args.put("appId", "wx0123456789");
        args.put("type", 1);

        assertEquals(true, call("shareImage", args).value);
        // 800x600 shrinks to 120x90, keeping the 4:3 ratio.
        assertTrue(log("WeChatShareUtil").contains("width:120 height:90"));
        // 32 * 1024 is 32768 bytes.
        assertTrue(thumbnailBytes() <= 32 * 1024);
        sdkTookTheRequest();
    }

    @Test
    public void shareWebPage() {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://shop.example/item/3");
        args.put("appId", "wx0123456789");
        args.put("path", picture);
        args.put("openId", "o1");
        args.put("title", "Leash");
        args.put("description", "A leash");

        assertEquals(true, call("shareWebPage", args).value);
        assertTrue(log("WeChatShareUtil").contains("width:120 height:90"));
        assertTrue(thumbnailBytes() <= 32 * 1024);
        sdkTookTheRequest();
    }

    @Test
    public void shareMiniProgram() {
        Map<String, Object> args = new HashMap<>();
        args.put("appId", "wx0123456789");
        args.put("userName", "gh_0123");
        args.put("pagePath", "pages/pet?id=5");
        args.put("path", picture);
        args.put("title", "Pet");
        args.put("description", "My pet");
        args.put("miniProgramType", 2);

        assertEquals(true, call("shareMiniProgram", args).value);
        // Mini-program thumbnails are larger: 480x360, still 4:3, and up to 128 * 1024 = 131072
        // bytes.
        assertTrue(log("WeChatShareUtil").contains("width:480 height:360"));
        assertTrue(thumbnailBytes() <= 128 * 1024);
        sdkTookTheRequest();
    }

    @Test
    public void checkClientEnabledIsFalseWithoutWeChat() {
        // Null arguments are accepted; the answer is false because WeChat is not installed.
        assertEquals(false, call("checkClientEnabled", null).value);
    }

    @Test
    public void sharesWithoutTheirRequiredArgumentsAnswerFalse() {
        Map<String, Object> image = new HashMap<>();
        image.put("path", picture);
        // Each map below lacks arguments the full shares supplied (appId and type here, url next,
        // then userName, pagePath and the picture), and each call answers false.
        assertEquals(false, call("shareImage", image).value);

        Map<String, Object> page = new HashMap<>();
        page.put("appId", "wx0123456789");
        page.put("path", picture);
        assertEquals(false, call("shareWebPage", page).value);

        Map<String, Object> mini = new HashMap<>();
        mini.put("appId", "wx0123456789");
        assertEquals(false, call("shareMiniProgram", mini).value);

        // Nothing logged means these calls were refused before the share helper ran.
        assertTrue(log("WeChatShareUtil").isEmpty());
        // An unknown method is reported as not implemented rather than answered false.
        assertTrue(call("shareVideo", image).notImplemented);
    }
}
