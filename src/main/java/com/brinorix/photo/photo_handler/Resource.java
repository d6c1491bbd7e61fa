/*
 * Builds cache-directory paths for the plugin; both end in a slash so callers append names
 * directly.
 */
package com.brinorix.photo.photo_handler;

import android.content.Context;

public class Resource {

    public static String SMART_BASE_PARH(Context context) {
        return context.getCacheDir() + "/SmartPaw/.Image/";
    }

    public static String CACHE_BASE_PARH(Context context) {
        return context.getCacheDir() + "/SmartPaw/Cache/";
    }
}
