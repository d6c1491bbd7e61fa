/*
 * Web view that accepts input through a separate container view and can refuse to create its own
 * input connection. lockInputConnection and unlockInputConnection flip a flag that
 * onCreateInputConnection reads. setContainerView and dispose change the one view that
 * checkInputConnectionProxy accepts besides what the superclass allows.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.brinorix.libs.web.WebViewCompat;

/**
 * A WebViewCompat shown inside the Flutter view: the input method may reach it through its
 * container view, and while Flutter holds the input connection the web view makes none of its own.
 */
public class InputAwareWebView extends WebViewCompat {
    private View containerView;
    private boolean inputConnectionLocked;

    public InputAwareWebView(Context context, View containerView) {
        super(context, null);
        this.containerView = containerView;
    }

    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    public void lockInputConnection() {
        inputConnectionLocked = true;
    }

    public void unlockInputConnection() {
        inputConnectionLocked = false;
    }

    public void dispose() {
        containerView = null;
    }

    @Override
    public boolean checkInputConnectionProxy(View view) {
        // A view counts as a proxy when it is the current container. After dispose the container
        // is null, and only the superclass decides.
        return (containerView != null && view == containerView) || super.checkInputConnectionProxy(view);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // While locked, returning null means this view offers no connection to the input method.
        if (inputConnectionLocked) {
            return null;
        }
        return super.onCreateInputConnection(outAttrs);
    }
}
