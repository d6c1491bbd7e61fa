/*
 * Fixed strings built once at class load: the API base, the app folders on external storage and
 * the map-service keys.
 */
package com.lanlavia.smartpaw.res;

import android.os.Environment;

/**
 * Fixed places of the app: the API base (the server setting "petbit.server.url" plus the web
 * front path), the local file folders, and the map keys.
 */
public class Resource {

    /**
     * Read once at class load, so a later change to the property has no effect; the suffix is
     * appended with no separator, so a property value needs its own trailing slash.
     */
    public static final String SERVER_BASE_URL =
            System.getProperty("petbit.server.url", "https://prod.app.example/") + "frontend/web";

    public static final String SMART_BASE_PARH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartPaw/";

    /**
     * Relies on SMART_BASE_PARH already ending in a slash.
     */
    public static final String CACHE_BASE_PARH = SMART_BASE_PARH + "Cache/";

    // keys of the map web service; this build has none
    public static final String BAIDU_ID = "";

    public static final String GEOTABLE_ID = "";
}
