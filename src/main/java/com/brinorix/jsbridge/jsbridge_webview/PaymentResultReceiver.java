/*
 * Reloads one given WebView with a URL carried by a broadcast. It acts only when the intent's "id"
 * extra equals that WebView's hashCode and the action is "com.petbit.payment.result.ACTION". The
 * id check lets one broadcast target a single WebView instance.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

public class PaymentResultReceiver extends BroadcastReceiver {
    private WebView tempWebView;

    public PaymentResultReceiver(WebView tempWebView) {
        this.tempWebView = tempWebView;
    }

    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.i("WXPayEntryActivity", "onReceive " + action);
        // Defaults to 0 when the intent has no "id" extra.
        int id = intent.getIntExtra("id", 0);

        if (tempWebView.hashCode()==id&&
                action.equals("com.petbit.payment.result.ACTION")) {

            // This URL comes from the broadcast's "url" extra and is loaded without further
            // checks.
            String url = intent.getStringExtra("url");
            Log.i("WXPayEntryActivity", "url:" + url);
            tempWebView.loadUrl(url);
        }
    }
}
