package com.brinorix.jsbridge.jsbridge_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinorix.petbitclub.AppHost;
import com.brinorix.petbitclub.wxapi.WXPayEntryActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The JS-bridge web view as Dart creates it, driven over its channel and from page JavaScript. */
@RunWith(RobolectricTestRunner.class)
public class JBWebViewTest {
    /**
     * Ends in the view id 7 passed to createView, so each view gets its own channel name.
     */
    private static final String CHANNEL = "JBWebView_7";

    private FlutterActivity activity;
    private WebView webView;
    /** Dart's answers to the calls Java makes, by method; a missing method is not implemented. */
    private final Map<String, Object> dartAnswers = new HashMap<>();

    @Before
    public void createView() {
        activity = AppHost.start();
        // The Dart side answers notImplemented for a method with no entry, error carrying the
        // message for an Exception entry, and success with the stored value otherwise.
        AppHost.dart(activity).setDartSide(new DartExecutor.DartSide() {
            @Override
            public void onMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
                // Uses containsKey rather than a null check, so an entry stored as null gives
                // success(null), not notImplemented.
                if (!dartAnswers.containsKey(call.method)) {
                    result.notImplemented();
                } else if (dartAnswers.get(call.method) instanceof Exception) {
                    result.error("failed", ((Exception) dartAnswers.get(call.method)).getMessage(), null);
                } else {
                    result.success(dartAnswers.get(call.method));
                }
            }
        });
        // Builds the view through the engine's platform views controller, the same path Dart's
        // create request takes, with no creation arguments.
        PlatformView view = activity.getFlutterEngine().getPlatformViewsController()
                .createView(activity, "com.brinorix.petbitclub.plugins.JBWebView", 7, null);
        webView = (WebView) view.getView();
    }

    private List<String> sentToDart() {
        List<String> sent = new ArrayList<>();
        for (DartExecutor.Sent s : AppHost.dart(activity).sentToDart) {
            // For example "JBWebView_7 getVersion {}"; the tests match these strings exactly or by
            // prefix.
            sent.add(s.channel + " " + s.call.method + " " + s.call.arguments);
        }
        return sent;
    }

    /** What the page script does for WebViewJavascriptBridge.callHandler(name, data, callback). */
    private boolean pageCalls(String handlerName, Object data, String callbackId) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data)
                .put("callbackId", callbackId);
        boolean taken = shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "yy://message/" + Uri.encode(message.toString()));
        // Idling lets the Dart answer and the bridge's script back to the page run before the test
        // looks at them.
        AppHost.idle(10);
        return taken;
    }

    /** The answer the bridge handed back to the page for a callback id. */
    private JSONObject pageAnswer() throws Exception {
        // The bridge answers the page by evaluating a call to _handleMessageFromNative, so the
        // last evaluated script holds the answer.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // The JSON is taken from between the first '(' and the last ')' of that script.
        return new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    private static JSONObject command(String cmd, String params) throws Exception {
        return new JSONObject().put("cmd", cmd).put("params", params);
    }

    @Test
    public void loadUrlOfLocalPageRaisesPageFinishedAndTitle() throws Exception {
        File page = File.createTempFile("page", ".html");
        try (FileWriter w = new FileWriter(page)) {
            w.write("<html><head><title>Shop</title></head><body></body></html>");
        }
        String url = Uri.fromFile(page).toString();
        // Makes the shadow fire the client's page-load callbacks on each load, which raises the
        // events checked below.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

        assertEquals(true, AppHost.call(activity, CHANNEL, "loadUrl", url).value);
        AppHost.idle(10);

        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Both events are expected to carry the URL as their argument.
        assertTrue(sentToDart().contains(CHANNEL + " OnReceivedTitle " + url));
        assertTrue(sentToDart().contains(CHANNEL + " OnPageFinished " + url));
        // the finished page gets the bridge script
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));
    }

    @Test
    public void linksGoToDartAndTelLinksToTheDialer() {
        // An ordinary link is taken by the client and passed to Dart, not loaded by the view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://shop.example/item/3"));
        assertTrue(sentToDart().contains(CHANNEL + " OnShouldOverrideUrlLoading https://shop.example/item/3"));

        // A tel: link is taken as well, but it starts the dialer and is never sent to Dart.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertFalse(sentToDart().contains(CHANNEL + " OnShouldOverrideUrlLoading tel:10086"));
    }

    @Test
    public void goBackAndCanGoBack() {
        shadowOf(webView).pushEntryToHistory("https://shop.example/list");
        shadowOf(webView).pushEntryToHistory("https://shop.example/item/3");
        // Two history entries allow going back; after goBack only one is left, so canGoBack turns
        // false.
        assertEquals(true, AppHost.call(activity, CHANNEL, "canGoBack", null).value);

        assertEquals(true, AppHost.call(activity, CHANNEL, "goBack", null).value);
        assertEquals("https://shop.example/list", webView.getUrl());
        assertEquals(false, AppHost.call(activity, CHANNEL, "canGoBack", null).value);
    }

    @Test
    public void aResultPageCannotGoBack() {
        shadowOf(webView).pushEntryToHistory("https://shop.example/order");
        // When the current entry is the payment-result page, canGoBack is false even though there
        // is an earlier entry.
        shadowOf(webView).pushEntryToHistory("https://shop.example/payment-result?out_trade_no=T1&f=true");
        assertEquals(false, AppHost.call(activity, CHANNEL, "canGoBack", null).value);
    }

    @Test
    public void setCookie() {
        Map<String, Object> args = new HashMap<>();
        args.put("url", "https://shop.example/");
        args.put("value", "token=abc");
        // The cookie is checked through CookieManager, where the view's setCookie put it.
        assertEquals(true, AppHost.call(activity, CHANNEL, "setCookie", args).value);
        assertEquals("token=abc", CookieManager.getInstance().getCookie("https://shop.example/"));
    }

    @Test
    public void pageCommandReachesDartAndDartsAnswerReturnsToThePage() throws Exception {
        // The page's command name becomes the Dart method, and Dart's answer comes back as
        // responseData under the page's callback id.
        dartAnswers.put("getVersion", "2.0.231024");

        // The startCommand data is the command JSON serialised to a string, the form in which the
        // page sends it.
        assertTrue(pageCalls("startCommand", command("getVersion", "{}").toString(), "cb_1"));

        assertTrue(sentToDart().contains(CHANNEL + " getVersion {}"));
        JSONObject answer = pageAnswer();
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals("2.0.231024", answer.getString("responseData"));
    }

    @Test
    public void pageCommandThatDartFinishesWithNoValueIsAnswered() throws Exception {
        // An entry stored as null makes Dart reply success with no value, which reaches the page
        // as the string "null".
        dartAnswers.put("destroy", null);

        pageCalls("startCommand", command("destroy", "{}").toString(), "cb_8");

        assertEquals("cb_8", pageAnswer().getString("responseId"));
        assertEquals("null", pageAnswer().getString("responseData"));
    }

    @Test
    public void pageCommandAnswersWhenDartFailsOrDoesNotKnowIt() throws Exception {
        // A failing Dart call reaches the page as "error".
        dartAnswers.put("download", new Exception("no space"));
        pageCalls("startCommand", command("download", "{\"url\":\"https://shop.example/a.zip\"}").toString(), "cb_2");
        assertEquals("error", pageAnswer().getString("responseData"));

        // "share" has no entry, so Dart replies notImplemented and the page gets "undefined".
        pageCalls("startCommand", command("share", "{}").toString(), "cb_3");
        assertEquals("undefined", pageAnswer().getString("responseData"));

        // a command the app does not forward, and data that is no command at all
        pageCalls("startCommand", command("formatDisk", "{}").toString(), "cb_4");
        assertEquals("undefined", pageAnswer().getString("responseData"));
        // Data that does not parse as a command still gets an answer under its callback id, with
        // responseData "error".
        pageCalls("startCommand", "not json", "cb_5");
        assertEquals("cb_5", pageAnswer().getString("responseId"));
        assertEquals("error", pageAnswer().getString("responseData"));
    }

    @Test
    public void destroyPageRaisesDestroy() throws Exception {
        // destroyPage forwards to Dart as "destroy" with null arguments, and needs no callback id.
        pageCalls("destroyPage", null, "");
        assertTrue(sentToDart().contains(CHANNEL + " destroy null"));
    }

    @Test
    public void startPaymentOpensThePayPageForThisView() throws Exception {
        shadowOf(webView).pushEntryToHistory("https://shop.example/order?x=1");
        // Parameters of "null" answer false and start no activity.
        pageCalls("startCommand", command("startPayment", "null").toString(), "cb_6");
        assertEquals("false", pageAnswer().getString("responseData"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        String params = "{\"data\":\"a=1\",\"out_trade_no\":\"T9\",\"channel\":1}";
        pageCalls("startCommand", command("startPayment", params).toString(), "cb_7");
        assertEquals("true", pageAnswer().getString("responseData"));
        // Valid parameters answer true and open WXPayEntryActivity with the current URL and the
        // raw parameters.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://shop.example/order?x=1", pay.getStringExtra("url"));
        assertEquals(params, pay.getStringExtra("payParams"));
        // The view's hashCode is passed as the "id" extra, which ties the pay page back to this
        // view.
        assertEquals(webView.hashCode(), pay.getIntExtra("id", 0));
    }

    /**
     * Imitates a page file input; only mode, the image accept type and capture are meant to affect
     * the bridge, and the other methods return null.
     */
    private static WebChromeClient.FileChooserParams fileInput(final boolean capture, final int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }

            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }

            @Override public boolean isCaptureEnabled() { return capture; }

            @Override public CharSequence getTitle() { return null; }

            @Override public String getFilenameHint() { return null; }

            @Override public Intent createIntent() { return null; }
        };
    }

    /** What the page's file input gets back. */
    private static final class Chosen implements ValueCallback<Uri[]> {
        /**
         * Stays null when the callback gets null, so `answered` is what tells "answered with
         * nothing" apart from "not answered yet".
         */
        Uri[] files;
        boolean answered;

        @Override
        public void onReceiveValue(Uri[] value) {
            files = value;
            answered = true;
        }
    }

    @Test
    public void fileInputOffersCaptureAndAlbumAndTheChosenFilesReachThePage() throws Exception {
        dartAnswers.put("chooseFromAlbum", "[{\"filePath\":\"/sdcard/DCIM/a.jpg\"},{\"filePath\":\"/sdcard/DCIM/b.jpg\"}]");
        Chosen chosen = new Chosen();

        // Without capture, the chooser shows a dialog offering both capture and album.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen,
                fileInput(false, WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btn_capture));
        // Choosing the album closes the dialog and asks Dart for photos.
        dialog.findViewById(R.id.btn_album).performClick();
        AppHost.idle(10);

        assertFalse(dialog.isShowing());
        String asked = sentToDart().get(sentToDart().size() - 1);
        assertTrue(asked, asked.startsWith(CHANNEL + " chooseFromAlbum "));
        // The request's arguments are JSON that starts at the first '{' of the sent string.
        JSONObject media = new JSONObject(asked.substring(asked.indexOf('{')));
        assertEquals(1, media.getInt("type"));
        // A multiple-file input asks for type 1 and up to 9 photos.
        assertEquals(9, media.getInt("limitMaxPhoto"));
        assertEquals(2, chosen.files.length);
        assertEquals("file:///sdcard/DCIM/a.jpg", chosen.files[0].toString());
    }

    @Test
    public void fileInputWithCaptureAsksForACaptureAtOnce() {
        dartAnswers.put("takePhotoOrVideo", "{\"filePath\":\"/sdcard/DCIM/c.jpg\"}");
        Chosen chosen = new Chosen();
        // Dialogs are counted first, so the later check can prove that a capture input opens none.
        int dialogs = ShadowDialog.getShownDialogs().size();

        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, chosen,
                fileInput(true, WebChromeClient.FileChooserParams.MODE_OPEN));

        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        String asked = sentToDart().get(sentToDart().size() - 1);
        // A single-file capture input goes straight to takePhotoOrVideo with a limit of 1.
        assertTrue(asked, asked.startsWith(CHANNEL + " takePhotoOrVideo ") && asked.contains("\"limitMaxPhoto\":1"));
        assertEquals("file:///sdcard/DCIM/c.jpg", chosen.files[0].toString());
    }

    @Test
    public void fileInputClosedWithoutChoiceOrWithoutAnswerGetsNothing() {
        Chosen closed = new Chosen();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, closed,
                fileInput(false, WebChromeClient.FileChooserParams.MODE_OPEN));
        // Cancelling the dialog must still answer the file input, with null, or the page's input
        // would keep waiting.
        ShadowDialog.getLatestDialog().cancel();
        AppHost.idle(10);
        assertTrue(closed.answered);
        assertNull(closed.files);

        // Dart has no album answer
        Chosen unanswered = new Chosen();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, unanswered,
                fileInput(false, WebChromeClient.FileChooserParams.MODE_OPEN));
        // No chooseFromAlbum entry means Dart replies notImplemented, which also answers the input
        // with null.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_album).performClick();
        assertTrue(unanswered.answered);
        assertNull(unanswered.files);
    }

    @Test
    public void aPagesCameraRequestWaitsForTheUsersAnswer() {
        final List<String> answers = new ArrayList<>();
        PermissionRequest camera = new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse("https://shop.example/"); }

            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }

            @Override public void grant(String[] resources) { answers.add("grant"); }

            @Override public void deny() { answers.add("deny"); }
        };

        shadowOf(webView).getWebChromeClient().onPermissionRequest(camera);
        // The request is held until the user answers the dialog, so nothing is granted or denied
        // yet.
        assertTrue(answers.isEmpty());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button, exactly one deny and no grant reach the page.
        AppHost.idle(0);
        assertEquals(List.of("deny"), answers);
    }

    @Test
    public void isTaoBaoClientInstalledAsksThePackageManager() {
        // With no Taobao package installed the answer is false, and after the shadow package
        // manager installs it the answer is true.
        assertEquals(false, AppHost.call(activity, CHANNEL, "isTaoBaoClientInstalled", null).value);
        PackageInfo taobao = new PackageInfo();
        taobao.packageName = "com.taobao.taobao";
        shadowOf(activity.getPackageManager()).installPackage(taobao);
        assertEquals(true, AppHost.call(activity, CHANNEL, "isTaoBaoClientInstalled", null).value);
    }

    @Test
    public void jumpOtherAppStartsAViewIntent() {
        // The URL string is the whole argument; it becomes the data of an ACTION_VIEW intent.
        assertEquals(true, AppHost.call(activity, CHANNEL, "jumpOtherApp", "taobao://item.taobao.com/item.htm?id=1").value);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("taobao://item.taobao.com/item.htm?id=1", view.getDataString());
    }
}
