/*
 * Dialog built from a theme and a content view; its window is resized only when both sizes are
 * positive.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog of the given theme showing the given content view; a width and height above 0 size its
 * window.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        setContentView(layout);
        Window window = getWindow();
        // A zero or negative size on either axis keeps the default layout. For example, width 600
        // with height 0 changes nothing.
        if (window != null && width > 0 && height > 0) {
            window.setLayout(width, height);
        }
    }
}
