// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served): a WebView whose page calls Java
// handlers by name. The page script (injected when a page finishes) sends each call as a navigation
// to "yy://message/<url-encoded JSON {handlerName, data, callbackId}>"; the bridge's WebViewClient
// takes such URLs, runs the handler, and hands its answer back to the page as
// WebViewJavascriptBridge._handleMessageFromNative({responseId, responseData}).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String MESSAGE_PREFIX = "yy://message/";
    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Not the overridable setter: a subclass may refuse plain WebViewClients.
        super.setWebViewClient(new BridgeWebViewClient(this, null));
    }

    /** The client is kept behind the bridge's own client, which passes every other URL and event on. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BridgeWebViewClient(this, client));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** A call of the page: the URL's JSON names the handler, its data and the page's callback id. */
    void handleMessageUrl(String url) {
        JSONObject message;
        try {
            message = new JSONObject(Uri.decode(url.substring(MESSAGE_PREFIX.length())));
        } catch (JSONException e) {
            Log.e(TAG, "bad bridge message " + url, e);
            return;
        }
        final String callbackId = message.optString("callbackId", "");
        BridgeHandler handler = handlers.get(message.optString("handlerName"));
        Object data = message.opt("data");
        CallBackFunction function = new CallBackFunction() {
            @Override
            public void onCallBack(String responseData) {
                respond(callbackId, responseData);
            }
        };
        if (handler == null) {
            Log.w(TAG, "no handler " + message.optString("handlerName"));
            function.onCallBack("undefined");
            return;
        }
        handler.handler(data == null || data == JSONObject.NULL ? null : data.toString(), function);
    }

    private void respond(String callbackId, String responseData) {
        if (callbackId.isEmpty()) {
            return;
        }
        JSONObject response = new JSONObject();
        try {
            response.put("responseId", callbackId);
            response.put("responseData", responseData);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + response + ");";
        // Answers may come from any thread; the page is only touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Defines window.WebViewJavascriptBridge.callHandler(name, data, callback) in the page. */
    void injectBridgeScript() {
        // This stub injects its own page script, and that script sends each call at once as a
        // bridge URL. The library instead loads its page script from an asset file, has the page
        // queue its messages, and hands them over through a separate fetch round trip.
        evaluateJavascript("(function(){if(window.WebViewJavascriptBridge)return;var cbs={},n=0;"
                + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){"
                + "var id=cb?'cb_'+(++n)+'_'+Date.now():'';if(cb)cbs[id]=cb;"
                + "var f=document.createElement('iframe');f.style.display='none';"
                + "f.src='" + MESSAGE_PREFIX + "'+encodeURIComponent(JSON.stringify("
                + "{handlerName:name,data:data,callbackId:id}));"
                + "document.documentElement.appendChild(f);"
                + "setTimeout(function(){f.parentNode.removeChild(f);},0);},"
                + "_handleMessageFromNative:function(m){var cb=cbs[m.responseId];"
                + "if(cb){delete cbs[m.responseId];cb(m.responseData);}}};"
                + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();", null);
    }
}
