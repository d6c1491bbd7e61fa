/*
 * Asks ConnectivityManager for the active network and reports whether it is connected and whether
 * it is Wi-Fi or another type. Both checks share activeNetwork, which gives null when there is no
 * manager or no active network.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the phone.
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Created eagerly; the class has no state, so getInstance only gives access to
     * isNetworkConnected.
     */
    private static final NetworkUtil INSTANCE = new NetworkUtil();

    public static NetworkUtil getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * NETWORK_NONE, NETWORK_WIFI or NETWORK_MOBILE.
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
