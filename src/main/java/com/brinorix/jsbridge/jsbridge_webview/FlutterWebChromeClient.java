/*
 * Forwards WebView chrome events to a Flutter method channel and handles browser UI requests
 * natively. JavaScript dialogs, window events and custom-view events are logged and left to the
 * WebChromeClientCompat defaults. Permission requests go through a confirmation dialog, file
 * choosers are routed to Tools helpers that use the channel, and title and progress changes are
 * pushed to Flutter. The context must be able to show an AlertDialog, and FlutterWebView passes
 * its activity for that.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brinorix.libs.web.WebChromeClientCompat;
import com.brinorix.libs.web.WebViewCompat;

import io.flutter.plugin.common.MethodChannel;

public class FlutterWebChromeClient extends WebChromeClientCompat {

    /**
     * This is the per-view channel from FlutterWebView, used both by the file-choosing helpers and
     * for pushing title and progress updates.
     */
    private final MethodChannel channel;
    private final Context mContext;


    public FlutterWebChromeClient(MethodChannel channel, Context mContext) {
        this.channel = channel;
        this.mContext = mContext;
    }


    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.i("FlutterWebChrome","onJsAlert");
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        Log.i("FlutterWebChrome","onJsBeforeUnload");
        return super.onJsBeforeUnload(view, url, message, result);
    }


    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        Log.i("FlutterWebChrome","onJsConfirm");
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        Log.i("FlutterWebChrome","onJsPrompt");
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Window creation is only logged; the result message is left to the compat default handling.
     */
    @Override
    public boolean onCreateWindow(WebViewCompat view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Log.i("FlutterWebChrome","onCreateWindow");
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebViewCompat window) {
        super.onCloseWindow(window);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        Log.i("FlutterWebChrome","onShowCustomView");
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public  void onPermissionRequest(PermissionRequest request) {
        // The runtime check matches the TargetApi annotation, because PermissionRequest only
        // exists from API 21; below that the request gets no answer here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PermissionRequest req = request;
            final String[] resources = request.getResources();
            // The dialog shows the origin followed by each requested resource on its own line. OK
            // grants every listed resource, while Cancel and cancelling the dialog both deny, so
            // every way out answers the request.
            new AlertDialog.Builder(mContext)
                    .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", resources))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            req.grant(resources);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            req.deny();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            req.deny();
                        }
                    })
                    .show();
        }
    }

    @Override
    @Deprecated
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Any non-empty capture value other than "false" goes straight to capture; null, empty or
        // "false" show the mode-selection dialog instead.
        if (capture!=null&&capture.length()>0&&!capture.equals("false")) {
            Tools.selectImageByCapture1(this.channel, uploadFile, acceptType);
        }else {
            Tools.showSelectModeDialog1(mContext, this.channel, uploadFile, acceptType);
        }
    }



    @Override
    public boolean onShowFileChooser(WebViewCompat webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // On API 21 and later a capture-enabled request goes straight to capture; otherwise, and
        // always below API 21, the user picks a mode in a dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (fileChooserParams != null && fileChooserParams.isCaptureEnabled()) {
                Tools.selectImageByCapture(this.channel, filePathCallback, fileChooserParams);
            } else {
                Tools.showSelectModeDialog(mContext, this.channel, filePathCallback, fileChooserParams);
            }
        } else {
            Tools.showSelectModeDialog(mContext, this.channel, filePathCallback, fileChooserParams);
        }
        // Under the WebChromeClient contract, returning true means this client owns
        // filePathCallback, so the Tools helpers have to deliver a result to it.
        return true;
    }



    @Override
    public void onReceivedTitle(WebViewCompat webView, String title) {
        super.onReceivedTitle(webView, title);
        // Flutter receives the title under "OnReceivedTitle" after the default handling has run.
        channel.invokeMethod("OnReceivedTitle", title);
    }


    @Override
    public void onProgressChanged(WebViewCompat webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Progress from 0 to 100 is sent under "OnProgressChanged" on every change.
        channel.invokeMethod("OnProgressChanged", newProgress);
    }
}
