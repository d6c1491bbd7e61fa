/*
 * Thin wrappers over android.util.Log for error, info and debug.
 */
package com.lanlavia.smartpaw.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class MyLog {

    public static void e(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
