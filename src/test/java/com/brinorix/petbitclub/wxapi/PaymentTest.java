package com.brinorix.petbitclub.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinorix.jsbridge.jsbridge_webview.R;
import com.brinorix.petbitclub.AppHost;
import com.brinorix.standin.WeChatApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.embedding.android.FlutterActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment: the pay page opened over "pay_controller" or from the JS-bridge web view. No payment
 * app is installed, so WeChat Pay and Alipay answer unpaid, and the page shows the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Fresh for each test; its engine carries the Dart calls, and the JS-bridge test starts the
     * pay page from it.
     */
    private FlutterActivity main;

    @Before
    public void start() {
        main = AppHost.start();
    }

    /** What the page script does for WebViewJavascriptBridge.callHandler(name, data, callback). */
    private static void pageCalls(WebView page, String handlerName, Object data) throws Exception {
        // callbackId is fixed at "cb_1"; the handler's answer comes back as evaluated JavaScript
        // carrying responseData.
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data)
                .put("callbackId", "cb_1");
        assertTrue(shadowOf(page).getWebViewClient()
                .shouldOverrideUrlLoading(page, "yy://message/" + Uri.encode(message.toString())));
    }

    private static String payParams(String outTradeNo, int channel, String data) throws Exception {
        // In these tests, channel 0 goes to WeChat Pay and channel 1 to Alipay; data is the raw
        // order string or JSON for that channel.
        return new JSONObject().put("data", data).put("out_trade_no", outTradeNo).put("channel", channel).toString();
    }

    private static void waitForPage(WebView page, String url) {
        long end = System.currentTimeMillis() + 20000;
        // Polls until the URL matches or 20 s of wall time pass; the final assertEquals then
        // reports the actual URL on timeout.
        while (!url.equals(shadowOf(page).getLastLoadedUrl()) && System.currentTimeMillis() < end) {
            AppHost.idle(50);
        }
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    private ActivityController<WXPayEntryActivity> openPayPage(String url) {
        Map<String, Object> args = new HashMap<>();
        args.put("url", url);
        // goToPay must answer true; the page is started from the application context, so the
        // intent is read from the application's shadow and built as Android would start it.
        assertEquals(true, AppHost.call(main, "pay_controller", "goToPay", args).value);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(WXPayEntryActivity.class, open).setup();
    }

    @Test
    public void goToPayOpensThePayPageAndUnpaidAlipayLeadsToTheResultPage() throws Exception {
        String url = "https://pay.example/shop/checkout.html?from=app";
        WXPayEntryActivity pay = openPayPage(url).get();
        WebView page = pay.findViewById(R.id.webView);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        pageCalls(page, "startPayPage", payParams("T1", 1, "app_id=2021000&method=alipay.trade.app.pay&sign=x"));

        // Traced: checkout.html?from=app becomes payment-result?from=app&out_trade_no=T1&f=true;
        // the last path segment is replaced and the trade number is added to the kept query.
        waitForPage(page, "https://pay.example/shop/payment-result?from=app&out_trade_no=T1&f=true");
    }

    @Test
    public void weChatPayWithoutWeChatAsksForItAndItsAnswerLeadsToTheResultPage() throws Exception {
        String url = "https://pay.example/shop/checkout";
        ActivityController<WXPayEntryActivity> controller = openPayPage(url);
        WebView page = controller.get().findViewById(R.id.webView);
        String order = new JSONObject().put("appid", "wx0123456789").put("partnerid", "1900")
                .put("prepayid", "wx201").put("noncestr", "n1").put("timestamp", "1700000000")
                .put("package", "Sign=WXPay").put("sign", "s1").toString();

        pageCalls(page, "startPayPage", payParams("T2", 0, order));

        // Without a WeChat client only a toast appears, and the page stays on its original URL.
        assertEquals("Please install the WeChat client first", ShadowToast.getTextOfLatestToast());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the answer WeChat gives back to the pay page: not paid
        PayResp resp = new PayResp();
        resp.errCode = -2;
        resp.prepayId = "wx201";
        // newIntent delivers the answer to the running pay page, and the URL changes without any
        // idling; with no query on checkout, the result query starts with out_trade_no.
        controller.newIntent(WeChatApp.response(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class,
                ConstantsAPI.COMMAND_PAY_BY_WX, resp));
        assertEquals("https://pay.example/shop/payment-result?out_trade_no=T2&f=true", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void payPageHandlersToastAndLeave() throws Exception {
        WXPayEntryActivity pay = openPayPage("https://pay.example/shop/checkout").get();
        WebView page = pay.findViewById(R.id.webView);
        assertTrue(pay.findViewById(R.id.title) instanceof TextView);
        assertNotNull(((ImageView) pay.findViewById(R.id.imgLeft)).getDrawable()); // the back icon shows

        // The showToast handler shows the data and answers the callback with "return showToast:"
        // followed by the data.
        pageCalls(page, "showToast", "paid already");
        assertEquals("paid already", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"responseData\":\"return showToast:paid already\""));

        // goToDevicePage takes no data and finishes the pay page.
        pageCalls(page, "goToDevicePage", null);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void startPaymentFromTheWebViewShowsTheResultPageInThatView() throws Exception {
        // Creates the platform view with id 3 through the engine, as Dart would;
        // pushEntryToHistory sets the current URL that the result URL is derived from.
        WebView shop = (WebView) main.getFlutterEngine().getPlatformViewsController()
                .createView(main, "com.brinorix.petbitclub.plugins.JBWebView", 3, null).getView();
        shadowOf(shop).pushEntryToHistory("https://shop.example/pay/order.html?id=5");

        pageCalls(shop, "startCommand", new JSONObject().put("cmd", "startPayment")
                .put("params", payParams("T3", 1, "app_id=2021000&sign=y")).toString());
        // startPayment starts the pay page from the main activity; it is built by hand, and
        // idle(300) lets its delayed steps run.
        Intent open = shadowOf(main).getNextStartedActivity();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, open).setup().get();
        AppHost.idle(300);

        // The result page loads in the shop web view with id=5 kept, and the pay page finishes.
        waitForPage(shop, "https://shop.example/pay/payment-result?id=5&out_trade_no=T3&f=true");
        assertTrue(pay.isFinishing());
    }
}
