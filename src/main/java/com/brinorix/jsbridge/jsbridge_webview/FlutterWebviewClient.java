/*
 * Connects a WebViewCompat's page events to Dart through a MethodChannel. A "tel:" navigation
 * opens the dialer. Every other navigation is reported to Dart as "OnShouldOverrideUrlLoading" and
 * is not loaded by the WebView itself. Load errors reach Dart only when they are timeout or
 * host-lookup failures. All other errors are only logged.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.brinorix.libs.web.WebViewClientCompat;
import com.brinorix.libs.web.WebViewCompat;

import io.flutter.plugin.common.MethodChannel;

public class FlutterWebviewClient extends WebViewClientCompat {
    /**
     * Channel that every event in this client is sent on. Dart must handle the method names used
     * below.
     */
    private final MethodChannel channel;
    /**
     * Used only to start the dialer activity for "tel:" links.
     */
    private final Context mContext;

    public FlutterWebviewClient(MethodChannel channel, Context mContext) {
        this.channel = channel;
        this.mContext = mContext;
    }

    @Override
    public void onPageFinished(WebViewCompat view, String url) {
        super.onPageFinished(view, url);
        channel.invokeMethod("OnPageFinished", url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewCompat view, Uri request) {

        // A "tel:" URI opens the dialer with the number filled in, rather than loading it. For
        // example, "tel:123" opens the dial screen showing 123.
        if (request.toString().startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, request);
            mContext.startActivity(intent);
        } else {
            channel.invokeMethod("OnShouldOverrideUrlLoading", request.toString());
        }
        // Returning true stops the WebView from loading any URL itself. A normal link therefore
        // only moves forward if Dart loads it after receiving "OnShouldOverrideUrlLoading".
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebViewCompat view, String url) {

        // Same routing as the Uri overload, for callers that pass the URL as a string.
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            mContext.startActivity(intent);
        }else {
            channel.invokeMethod("OnShouldOverrideUrlLoading",url);
        }

        return true;
    }

    @Override
    public void onReceivedError(WebViewCompat view, Uri request, int errorCode, String errorMsg) {
        super.onReceivedError(view, request, errorCode, errorMsg);
        Log.e("onReceivedError","errorCode:"+errorCode+" errorMsg:"+errorMsg);
        // Only these two error codes are forwarded. This overload sends a null argument, while the
        // other two error handlers send the error code.
        if(errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP)
            channel.invokeMethod("OnReceivedError", null);
    }

    @Override
    public void onReceivedHttpError(WebViewCompat view, Uri request, int errorCode, String errorMsg) {
        super.onReceivedHttpError(view, request, errorCode, errorMsg);
        Log.e("onReceivedHttpError","errorCode:"+errorCode+" errorMsg:"+errorMsg);
        // Uses the same filter as the other error handlers, but here the forwarded argument is the
        // errorCode.
        if(errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP)
            channel.invokeMethod("OnReceivedError", errorCode);
    }

    @Override
    public void onReceivedSslError(WebViewCompat view, SslErrorHandler handler, SslError error) {
        // No handling of its own: SSL errors are left to the base class.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onReceivedError(WebViewCompat view, int errorCode, String description,String failingUrl) { //错误回调
        super.onReceivedError(view, errorCode, description,failingUrl);
        Log.e("onReceivedError2", "errorCode:" + errorCode + " description:" + description);
        // The errorCode is sent to Dart under the same "OnReceivedError" name as the Uri-based
        // overload.
        if (errorCode == WebViewClient.ERROR_TIMEOUT || errorCode == WebViewClient.ERROR_HOST_LOOKUP)// 没网
            channel.invokeMethod("OnReceivedError", errorCode);
    }
}
