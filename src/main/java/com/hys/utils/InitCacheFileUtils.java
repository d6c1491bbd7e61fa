/*
 * Builds a two-level picture folder under external storage and returns its absolute path.
 */
package com.hys.utils;

import android.os.Environment;

import java.io.File;

/**
 * Makes the cache folders the app keeps its pictures in, on the phone's storage.
 */
public final class InitCacheFileUtils {

    private InitCacheFileUtils() {
    }

    /**
     * Makes the folder dirName/imgName on the storage when missing; returns its path.
     */
    public static String initImgDir(String dirName, String imgName) {
        // dirName "a" and imgName "b" give <external storage>/a/b; mkdirs creates both levels in
        // one call.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), dirName), imgName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
