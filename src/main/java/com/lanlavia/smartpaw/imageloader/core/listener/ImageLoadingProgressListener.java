package com.lanlavia.smartpaw.imageloader.core.listener;

import android.view.View;

/**
 * Sizes are ints in bytes, so a total above Integer.MAX_VALUE cannot be reported.
 */
public interface ImageLoadingProgressListener {
    /**
     * Is called when image loading progress changed.
     *
     * @param imageUri     Image URI
     * @param view         View for image. Can be <b>null</b>.
     * @param current      Downloaded size in bytes
     * @param total        Total size in bytes
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
