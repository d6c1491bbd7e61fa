/*
 * Shows a toast at once with Toast.makeText; callers must be on a thread with a Looper, normally
 * the main thread.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts from text or a string resource.
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        // The int overload reads a string resource; a number that is not a resource id throws
        // Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
