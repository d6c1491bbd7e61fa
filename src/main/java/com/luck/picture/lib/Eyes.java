/*
 * Sets the status bar color according to the API level, and offsets the content area by a top
 * padding.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;

public class Eyes {
    public static void setStatusBarColor(Activity activity, int color) {
        // API 21 and up uses the Lollipop helper and API 19–20 the KitKat helper; below 19 the
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EyesLollipop.setStatusBarColor(activity, color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            EyesKitKat.setStatusBarColor(activity, color);
        }
    }

    /**
     * 应用内使用沉浸式
     */
    static void setContentTopPadding(Activity activity, int topPadding) {
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);//主内容区
        // Replaces all four paddings, so left, right and bottom become 0.
        content.setPadding(0, topPadding, 0, 0);
    }
}
