/*
 * Extends BridgeWebView with fixed WebSettings applied at construction and an adapter layer that
 * feeds platform callbacks into WebChromeClientCompat and WebViewClientCompat. Each Compat setter
 * wraps the supplied client in an anonymous platform client and hands that to the superclass. Each
 * forwarding method passes its arguments on, putting this WebViewCompat in place of the platform's
 * WebView argument. The platform-typed setters are overridden to throw, so clients go in through
 * the Compat overloads. A few forwards add behavior of their own: quota callbacks are answered
 * before the client is told, request-based callbacks are gated on SDK level, and unhandled key
 * events are swallowed.
 */
package com.brinorix.libs.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class WebViewCompat extends BridgeWebView {

    /**
     * Log tag used by the attribute-set constructor to note that the android.webkit implementation
     * is in use.
     */
    private static final String TAG = "WebViewCompat";

    /**
     * Construct a new WebView
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public WebViewCompat(Context context) {
        // The code-only constructor applies the shared settings and sets a fixed background color.
        // Unlike the attribute-set constructor, it does not ask the window for hardware
        // acceleration and does not log.
        super(context);
        initWebViewSettings();
        // WebView背景色
        setBackgroundColor(0x14e75);
    }

    public WebViewCompat(Context context, AttributeSet attrs) {
        // Layout inflation path. Unlike the one-argument constructor, it requests hardware
        // acceleration on the host window and sets no background color here.
        super(context, attrs);

        // 针对在API 11及更高版本上支持硬件加速。
        initHardwareAccelerate();
        initWebViewSettings();

        Log.i(TAG, "use android.webkit");
    }

    /**
     * 通用WebView配置
     */
    private void initWebViewSettings() {
        // Configures the WebSettings of this view. Each setter replaces the prior value, so a
        // caller can still override any of these later through getSettings(). Zoom is disabled by
        // setSupportZoom(false) even though built-in zoom controls are turned on. The app cache
        // gets the app's cache directory as its path and 8 * 1024 * 1024 = 8,388,608 bytes as its
        // cap.
        WebSettings webSetting = getSettings();
        /**********************************************************************************************
         * 启用JavaScript，需谨慎使用
         *********************************************************************************************/
        webSetting.setJavaScriptEnabled(true);
        /**********************************************************************************************
         * 允许JavaScript通过window.open自动打开窗口
         *********************************************************************************************/
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        /**********************************************************************************************
         * 启用WebView内的文件访问
         *********************************************************************************************/
        webSetting.setAllowFileAccess(true);
        /**********************************************************************************************
         * 启用应用缓存API，需同时设置缓存路径setAppCachePath(String)和最大缓存大小setAppCacheMaxSize(long)
         *********************************************************************************************/
        webSetting.setAppCacheEnabled(true);
        /**********************************************************************************************
         * 启用DOM存储API 默认值为false
         *********************************************************************************************/
        webSetting.setDomStorageEnabled(true);
        /**********************************************************************************************
         * 启用网页地理定位API
         *********************************************************************************************/
        webSetting.setGeolocationEnabled(true);
        /**********************************************************************************************
         * 使用WebView内置的缩放机制
         *********************************************************************************************/
        webSetting.setBuiltInZoomControls(true);
        /**********************************************************************************************
         * 不支持缩放
         *********************************************************************************************/
        webSetting.setSupportZoom(false);
        /**********************************************************************************************
         * 不显示内置的缩放控件
         *********************************************************************************************/
        webSetting.setDisplayZoomControls(false);
        /**********************************************************************************************
         * 支持“viewport”HTML元标记或宽视口模式
         *********************************************************************************************/
        webSetting.setUseWideViewPort(true);
        /**********************************************************************************************
         * 设置WebView使用的布局算法，默认值为NORMAL
         *********************************************************************************************/
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        /**********************************************************************************************
         * 以概述模式加载页面，按屏幕宽度缩放内容
         *********************************************************************************************/
        webSetting.setLoadWithOverviewMode(true);
        /**********************************************************************************************
         * 插件仅在点击时启用
         *********************************************************************************************/
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        /**********************************************************************************************
         * 应用缓存API的缓存目录设为应用的缓存目录
         *********************************************************************************************/
        webSetting.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        /**********************************************************************************************
         * 启用web数据库存储API
         *********************************************************************************************/
        webSetting.setDatabaseEnabled(true);
        /**********************************************************************************************
         * 应用缓存最大8MB
         *********************************************************************************************/
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
    }

    /**
     * 硬件加速
     */
    private void initHardwareAccelerate() {
        // Any failure here is caught and ignored, leaving the window flags untouched and the view
        // usable. That includes a ClassCastException when the view's context is not an Activity,
        // for example an Application or a ContextThemeWrapper.
        try {
            // Build.VERSION.SDK is the API level as a string, so it is parsed before the
            // comparison. On level 11 or above, flag and mask are both FLAG_HARDWARE_ACCELERATED,
            // which sets only that bit on the Activity's window and leaves the other flags as they
            // were.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                ((Activity) getContext()).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 仅提供兼容重载
     */
    @Deprecated
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // 不再支持复写重载
        throw new IllegalArgumentException();
    }

    /**
     * 仅提供兼容重载
     */
    @Deprecated
    @Override
    public void setWebViewClient(WebViewClient client) {
        // 不再支持复写重载
        throw new IllegalArgumentException();
    }

    /**
     * 设置用于响应Javascript的WebChromeClient 与JS交互时的警报，确认和打开窗口请求，处理
     * 元素支持以及其他UI消息和事件。
     *
     * @param client an implementation of WebChromeClientCompat for this WebViewCompat
     */
    public void setWebChromeClient(final WebChromeClientCompat client) {
        // Captured so every wrapper hands the client this WebViewCompat rather than the plain
        // WebView the platform supplies; the platform's view argument is ignored.
        final WebViewCompat webView = this;
        // Each call installs a fresh anonymous WebChromeClient holding the given client, replacing
        // the chrome client set before. A null client is not checked, so the first forwarded
        // callback would throw a NullPointerException.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(webView, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                client.onReceivedIcon(webView, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                client.onReceivedTouchIconUrl(webView, url, precomposed);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Both custom-view callbacks pass the platform View and CustomViewCallback
                // straight through. The Compat methods take WebChromeClient.CustomViewCallback,
                // not the nested Compat interface.
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                client.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The client's boolean goes back to the platform unchanged. WebChromeClientCompat
                // returns false by default, which declines the new window.
                return client.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onRequestFocus(WebView view) {
                client.onRequestFocus(webView);
            }

            @Override
            public void onCloseWindow(WebView window) {
                client.onCloseWindow(webView);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // For all four JavaScript dialog callbacks, the client's return value tells the
                // platform whether the client handled the dialog. The Compat defaults return
                // false, leaving the JsResult to the platform.
                return client.onJsAlert(webView, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return client.onJsConfirm(webView, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return client.onJsPrompt(webView, url, message, defaultValue, result);
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return client.onJsBeforeUnload(webView, url, message, result);
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // 以当前配额更新配额
                quotaUpdater.updateQuota(quota);
                // Because the client never receives the QuotaUpdater, it cannot raise the database
                // quota from here. For example, a quota of 5,000,000 is confirmed as 5,000,000
                // before the client sees the call.
                client.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota);
            }

            @Override
            public void onReachedMaxAppCacheSize(long spaceNeeded, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                // Same pattern as the database quota: the app cache quota is confirmed at its
                // current value before forwarding, and the QuotaUpdater is kept from the client.
                quotaUpdater.updateQuota(quota);
                client.onReachedMaxAppCacheSize(spaceNeeded, quota);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                client.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // WebChromeClientCompat's default denies the request on SDK 21 and above, so the
                // page gets no access there unless the client overrides it.
                client.onPermissionRequest(request);
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                client.onPermissionRequestCanceled(request);
            }

            @Override
            public boolean onJsTimeout() {
                // The client's answer is returned as is; the Compat default returns true.
                return client.onJsTimeout();
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                client.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // WebChromeClientCompat's default for this overload calls its three-argument form
                // with the message, line number and source id, then returns false.
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return client.getVideoLoadingProgressView();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                client.getVisitedHistory(callback);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The platform's FileChooserParams goes through unwrapped, because the Compat
                // method takes WebChromeClient.FileChooserParams rather than the nested Compat
                // class. The Compat default returns false, reporting the chooser as not handled.
                return client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // WebChromeClient declares no public method of this name, so it carries no @Override;
            // it is reached only if the platform calls that exact signature. The Compat default
            // then cancels by passing null to the callback.
            @Deprecated
            @SuppressWarnings("deprecation")
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                client.openFileChooser(uploadFile, acceptType, capture);
            }
        });
    }

    /**
     * Mirrors setWebChromeClient. Each call hands a fresh anonymous WebViewClient wrapping the
     * given client to the superclass's setWebViewClient. A null client is not checked before the
     * first forwarded callback uses it.
     */
    public void setWebViewClient(final WebViewClientCompat client) {
        // Same role as in setWebChromeClient: callbacks receive this WebViewCompat, not the
        // platform's WebView argument.
        final WebViewCompat webView = this;
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On SDK 21 and above, the request's Uri goes to the Compat Uri overload. By
                // default that overload converts the Uri to a String and asks the String overload,
                // so a client overriding only the String form sees both paths. Below 21, the
                // platform's default decision is returned.
                if (Build.VERSION.SDK_INT >= 21) {
                    return client.shouldOverrideUrlLoading(webView, request.getUrl());
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(webView, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(webView, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                client.onPageCommitVisible(webView, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                client.onLoadResource(webView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client.shouldInterceptRequest(webView, url);
            }

            // Gated like URL overriding: on SDK 21 and above only the request Uri is forwarded,
            // dropping method and headers. The Compat Uri default delegates to the String
            // overload, and a null result lets the WebView load the resource itself.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    return client.shouldInterceptRequest(webView, request.getUrl());
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                // The Compat default sends cancelMsg, so following redirects stops unless the
                // client sends continueMsg instead.
                client.onTooManyRedirects(webView, cancelMsg, continueMsg);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The int/String error form is forwarded directly, with no SDK check.
                client.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The request form is forwarded only on SDK 23 and above, where WebResourceError
                // offers getErrorCode and getDescription; below 23 this path forwards nothing. The
                // CharSequence description is flattened with toString(), and the client's Uri
                // overload by default calls its int/String overload.
                if (Build.VERSION.SDK_INT >= 23) {
                    client.onReceivedError(webView, request.getUrl(), error.getErrorCode(), error.getDescription().toString());
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Forwarded only on SDK 21 and above, reduced to the request Uri, status code and
                // reason phrase. For a 404 response the client gets 404 and the server's phrase;
                // the response headers and body are not passed on.
                if (Build.VERSION.SDK_INT >= 21) {
                    client.onReceivedHttpError(webView, request.getUrl(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // The Compat default sends dontResend, so POST data is not resent unless the
                // client overrides it.
                client.onFormResubmission(webView, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(webView, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The Compat default cancels the handler, so the load stops on any SSL error
                // unless the client proceeds instead.
                client.onReceivedSslError(webView, handler, error);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                // The Compat default cancels the request on SDK 21 and above, sending no client
                // certificate.
                client.onReceivedClientCertRequest(webView, request);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The Compat default cancels the HttpAuthHandler, so authentication is refused
                // unless the client overrides it.
                client.onReceivedHttpAuthRequest(webView, handler, host, realm);
            }

            /* 未处理的按键事件不再传递 */
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                // The client's true keeps the key event from the WebView; false, the Compat
                // default, lets the WebView process it.
                return client.shouldOverrideKeyEvent(webView, event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                client.onScaleChanged(webView, oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(webView, realm, account, args);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The client's boolean is returned to the platform. False, the Compat default,
                // reports the renderer exit as unhandled, and the platform then ends the app
                // process.
                return client.onRenderProcessGone(webView, detail);
            }
        });
    }
}
