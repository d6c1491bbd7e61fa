/*
 * Hosts a bridged WebView inside Flutter as a platform view and links it to Dart in both
 * directions. Dart calls arrive on the per-view channel "JBWebView_<id>" and are dispatched in
 * onMethodCall. JavaScript calls from the page arrive through registered bridge handlers, which
 * either forward commands to Dart on the same channel or start the payment activity. A broadcast
 * receiver registered in the constructor is bound to the WebView and is unregistered in dispose,
 * which has to run when the view is discarded.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.brinorix.petbitclub.wxapi.WXPayEntryActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterWebView implements PlatformView, MethodChannel.MethodCallHandler {


    private final InputAwareWebView webView;
    private final MethodChannel methodChannel;

    private Context context;
    private Activity activity;

    /**
     * The receiver is built around the WebView and registered for the payment result action from
     * the constructor until dispose.
     */
    private final PaymentResultReceiver mPaymentResultReceiver;


    FlutterWebView(Context context, Activity activity, BinaryMessenger messenger, int id, View containerView) {
        this.context = context;
        this.activity = activity;
        // The proxy is notified immediately before and after the WebView is constructed, so
        // WebView creation must stay between these two calls.
        DisplayListenerProxy displayListenerProxy = new DisplayListenerProxy();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        displayListenerProxy.onPreWebViewInitialization(displayManager);
        webView = new InputAwareWebView(context, containerView);
        displayListenerProxy.onPostWebViewInitialization(displayManager);
        // Putting the platform view id in the name gives every view its own channel, so several
        // web views can run side by side.
        methodChannel = new MethodChannel(messenger, "JBWebView_" + id, StandardMethodCodec.INSTANCE);
        methodChannel.setMethodCallHandler(this);
        setCookie();
        // Both clients receive the activity rather than the plain context, and the chrome client
        // uses it to show dialogs.
        webView.setWebChromeClient(new FlutterWebChromeClient(methodChannel,activity));
        webView.setWebViewClient(new FlutterWebviewClient(methodChannel,activity));
        setJsInterface();
        mPaymentResultReceiver = new PaymentResultReceiver(webView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.petbit.payment.result.ACTION");
        context.registerReceiver(mPaymentResultReceiver,intentFilter);
    }

    /**
     * Replaces the activity used for the keyboard checks and the package lookup; with null, goBack
     * and canGoBack skip the keyboard check.
     */
    public void setActivity(Activity activity){
        this.activity=activity;
    }

    @Override
    public void onInputConnectionUnlocked() {
        webView.unlockInputConnection();
    }

    @Override
    public void onInputConnectionLocked() {
        webView.lockInputConnection();
    }

    @Override
    public void onFlutterViewAttached(View flutterView) {
        webView.setContainerView(flutterView);
    }

    @Override
    public void onFlutterViewDetached() {
        webView.setContainerView(null);
    }


    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void dispose() {
        // Clearing the handler first stops Dart calls from reaching a WebView that is about to be
        // destroyed, and the receiver is unregistered before the WebView it holds is disposed and
        // destroyed.
        methodChannel.setMethodCallHandler(null);
        if(null!=context){
            context.unregisterReceiver(mPaymentResultReceiver);
        }
        webView.dispose();
        webView.destroy();
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "loadUrl":
                webView.loadUrl(methodCall.arguments.toString());
                result.success(true);
                break;
            case "goBack":
                // While the soft keyboard is showing, a back request only hides the keyboard and
                // leaves the page history unchanged.
                if(activity!=null&&Tools.isInputShowing(activity)){
                    Tools.hideKeyboard(activity);
                    result.success(true);
                    break;
                }
                webView.goBack();
                result.success(true);
                break;
            case "canGoBack":
                // Reporting true while the keyboard is up means the following goBack call only
                // hides the keyboard.
                if(activity!=null&&Tools.isInputShowing(activity)){
                    result.success(true);
                    break;
                }
                String currentUrl = webView.getUrl();
                // A current URL containing "f=true" disables back navigation, so a page ending in
                // "?f=true" reports false even when it has history. A null URL falls back to the
                // WebView's own answer.
                if (currentUrl == null || !currentUrl.contains("f=true")) {
                    result.success(webView.canGoBack());
                } else {
                    result.success(false);
                }
                break;
            case "clearCache":
                // The argument must be a Boolean; true also clears the cache files on disk.
                webView.clearCache((boolean) methodCall.arguments);
                result.success(true);
                break;
            case "jumpToTaoBaoClient":
                // The URL argument is opened as a view intent aimed at a fixed package and
                // activity class; the new-task flag lets startActivity run from a non-activity
                // context.
                String xianyuUrl = methodCall.arguments.toString();
                Intent xianyuIntent = new Intent();
                xianyuIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url_xianyu = Uri.parse(xianyuUrl);
                xianyuIntent.setData(content_url_xianyu);
                xianyuIntent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                xianyuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(xianyuIntent);
                result.success(true);
                break;
            case "jumpOtherApp":
                // Any URL string is opened with ACTION_VIEW in whatever app handles it, and
                // startActivity throws if no app does.
                String url = methodCall.arguments.toString();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result.success(true);
                break;
            case "isTaoBaoClientInstalled":
                result.success(Tools.isPkgInstalled(activity,"com.taobao.taobao"));
                break;
            case "setCookie":
                // Both values are read by key from a map argument, and the cookie is stored for
                // that URL in the shared CookieManager.
                String urlCookie = (String) methodCall.argument("url");
                String value = (String) methodCall.argument("value");
                CookieManager.getInstance().setCookie(urlCookie, value);
                result.success(true);
                break;
            default:
                result.notImplemented();
        }
    }


    //清除会话 Cookie 并允许接收 Cookie
    private void setCookie() {
        // On API 21 and later, session cookies are removed asynchronously and flush persists the
        // store; older versions use removeSessionCookie and a CookieSyncManager sync. Cookies are
        // accepted afterwards so pages can set new ones.
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        cookieManager.setAcceptCookie(true);
    }


    //添加JS接口
    private void setJsInterface() {
        // startCommand expects JSON with string fields "cmd" and "params"; bad JSON or a missing
        // field throws JSONException, which answers "error".
        webView.registerHandler("startCommand", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String method = jsonObject.getString("cmd");
                    String params = jsonObject.getString("params");
                    Log.i("JSBridge", method+" params:"+params);
                    switch (method) {
                        case "getVersion":
                        case "download":
                        case "chooseFromAlbum":
                        case "takePhotoOrVideo":
                        case "destroy":
                        case "previewMedias":
                        case "share":
                        case "requestReLogin":
                        case "loadSkin":
                        case "openMapApp":
                        case "openBrowser":
                        case "openShopApp":
                        case "shareWebPage":
                        case "shareMiniProgram":
                            // Listed commands are forwarded to Dart under the same name, with
                            // params as a raw JSON string. Dart's reply becomes the JavaScript
                            // callback value: the result as text (null gives "null"), "error" on
                            // failure, or "undefined" if Dart lacks the method.
                            methodChannel.invokeMethod(method, params, new MethodChannel.Result() {
                                @Override
                                public void success(Object result) {
                                    Log.i("onCallBack",String.valueOf(result));
                                    function.onCallBack(String.valueOf(result));

                                }
                                @Override
                                public void error(String errorCode, String errorMessage, Object errorDetails) {
                                    Log.i("error",errorCode+" "+errorMessage+" "+errorDetails);
                                    function.onCallBack("error");
                                }

                                @Override
                                public void notImplemented() {
                                    function.onCallBack("undefined");
                                }
                            });
                            break;
                        case "startPayment":
                            // Params that are empty, "{}" or "null" answer "false" without
                            // starting anything.
                            if(TextUtils.isEmpty(params)||params.equals("{}")||params.equals("null")){
                                function.onCallBack("false");
                            }else {
                                // The payment activity receives the page URL, the raw params and
                                // the WebView's hash code as id; JavaScript gets "true" as soon as
                                // the activity starts, not when the payment ends.
                                Intent intent = new Intent(context, WXPayEntryActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", webView.getUrl());
                                intent.putExtra("payParams",params);
                                intent.putExtra("id", webView.hashCode());
                                context.startActivity(intent);
                                function.onCallBack("true");
                            }
                            break;
                        default:
                            // Unknown commands answer "undefined", the same reply given for
                            // methods Dart does not implement.
                            function.onCallBack("undefined");
                            break;
                    }
                } catch (JSONException e) {
                    function.onCallBack("error");
                }


            }
        });

        webView.registerHandler("startPayPage", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Unlike startPayment, this handler never calls back to JavaScript and passes any
                // non-empty data on without the "{}" or "null" checks.
                if (!TextUtils.isEmpty(data)) {
                    Intent intent = new Intent(context, WXPayEntryActivity.class);
                    intent.putExtra("url", webView.getUrl());
                    intent.putExtra("payParams",data);
                    intent.putExtra("id", webView.hashCode());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });

        webView.registerHandler("goToDevicePage", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // The data and the callback are ignored; this only asks Dart to run "destroy" with
                // no arguments.
                methodChannel.invokeMethod("destroy", null);
            }
        });
        webView.registerHandler("destroyPage", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Behaves the same as goToDevicePage: data is ignored and JavaScript gets no
                // callback.
                methodChannel.invokeMethod("destroy", null);
            }
        });

    }

}
