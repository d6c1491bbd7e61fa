/*
 * Looks up the running app's PackageInfo by its own package name.
 */
package com.hys.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the app itself.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The app's own package information, or null when the system has none.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic record only. NameNotFoundException is caught, logged and
            // turned into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
