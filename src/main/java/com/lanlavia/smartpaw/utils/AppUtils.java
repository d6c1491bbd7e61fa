/*
 * Reads the phone's Android id from the system's secure settings and turns a missing one into an
 * empty string.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Facts about the phone the app runs on.
 */
public class AppUtils {

    /**
     * The phone's Android id; empty when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty also covers null, so callers never receive null.
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
