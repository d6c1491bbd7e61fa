/*
 * Wraps a base context but answers window-service lookups from the given activity, so window calls
 * use the activity's window manager while every other service comes from the base context.
 */
package com.brinorix.jsbridge.jsbridge_webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class CustomContextWrapper extends ContextWrapper{

    private Activity activity;

    public CustomContextWrapper(Context base, Activity activity) {
        super(base);
        this.activity = activity;
    }

    @Override
    public Object getSystemService(final String name) {
        if (WINDOW_SERVICE.equals(name)) {
            return activity.getSystemService(name);
        }
        return super.getSystemService(name);
    }

}
