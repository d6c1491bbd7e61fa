// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): the bridge's WebViewClient. It takes
// the page's bridge URLs, injects the page script when a page finishes, and passes every other URL
// and event on to the client the web view was given.
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;
    private final WebViewClient client;

    public BridgeWebViewClient(BridgeWebView webView, WebViewClient client) {
        this.webView = webView;
        this.client = client != null ? client : new WebViewClient();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BridgeWebView.MESSAGE_PREFIX)) {
            webView.handleMessageUrl(url);
            return true;
        }
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (url.startsWith(BridgeWebView.MESSAGE_PREFIX)) {
            webView.handleMessageUrl(url);
            return true;
        }
        return client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.injectBridgeScript();
        client.onPageFinished(view, url);
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) { client.onPageStarted(view, url, favicon); }

    @Override public void onPageCommitVisible(WebView view, String url) { client.onPageCommitVisible(view, url); }

    @Override public void onLoadResource(WebView view, String url) { client.onLoadResource(view, url); }

    @SuppressWarnings("deprecation")
    @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) { return client.shouldInterceptRequest(view, url); }

    @Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return client.shouldInterceptRequest(view, request); }

    @SuppressWarnings("deprecation")
    @Override public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) { client.onTooManyRedirects(view, cancelMsg, continueMsg); }

    @SuppressWarnings("deprecation")
    @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { client.onReceivedError(view, errorCode, description, failingUrl); }

    @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) { client.onReceivedError(view, request, error); }

    @Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) { client.onReceivedHttpError(view, request, errorResponse); }

    @Override public void onFormResubmission(WebView view, Message dontResend, Message resend) { client.onFormResubmission(view, dontResend, resend); }

    @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) { client.doUpdateVisitedHistory(view, url, isReload); }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { client.onReceivedSslError(view, handler, error); }

    @Override public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) { client.onReceivedClientCertRequest(view, request); }

    @Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) { client.onReceivedHttpAuthRequest(view, handler, host, realm); }

    @Override public void onUnhandledKeyEvent(WebView view, KeyEvent event) { client.onUnhandledKeyEvent(view, event); }

    @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return client.shouldOverrideKeyEvent(view, event); }

    @Override public void onScaleChanged(WebView view, float oldScale, float newScale) { client.onScaleChanged(view, oldScale, newScale); }

    @Override public void onReceivedLoginRequest(WebView view, String realm, String account, String args) { client.onReceivedLoginRequest(view, realm, account, args); }

    @Override public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) { return client.onRenderProcessGone(view, detail); }
}
