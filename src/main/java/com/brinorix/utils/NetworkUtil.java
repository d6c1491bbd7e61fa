/*
 * Answers whether the device is online through one shared instance, asking the given context's
 * ConnectivityManager on each call.
 */
package com.brinorix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetworkUtil {
    private static final NetworkUtil sInstance = new NetworkUtil();

    private NetworkUtil() {
    }

    public static NetworkUtil getInstance() {
        return sInstance;
    }

    /**
     * True when the device has an active network that is connected.
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can give null, which counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, gives false.
        return info != null && info.isConnected();
    }
}
