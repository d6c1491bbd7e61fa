package com.lanlavia.smartpaw.imageloader.core.process;

import android.graphics.Bitmap;

/**
 * Called off the UI thread, so it must not touch views; its return value is used in place of the
 * input.
 */
public interface BitmapProcessor {
    /**
     * Process incoming bitmap before displaying in {@link android.widget.ImageView} or returning as "loaded bitmap" in
     * {@link com.lanlavia.smartpaw.imageloader.core.listener.ImageLoadingListener#onLoadingComplete(String, android.view.View, android.graphics.Bitmap)}.<br />
     * <b>NOTE:</b> Method is called in background thread.
     *
     * @param bitmap {@linkplain Bitmap} for process
     * @return Processed bitmap
     */
    Bitmap process(Bitmap bitmap);
}
