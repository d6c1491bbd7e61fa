package com.lanlavia.smartpaw.imageloader.core.display;

import android.graphics.Bitmap;

import com.lanlavia.smartpaw.imageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Runs on the UI thread; the bitmap only appears if the implementation sets it on the ImageAware.
 */
public interface BitmapDisplayer {
    /**
     * Displays bitmap in {@link ImageAware}. Implementer <b>must</b> call {@link
     * ImageAware#setImageBitmap(android.graphics.Bitmap) imageAware.setImageBitmap(bitmap)} in this method<br />
     * This method is called on UI thread.
     *
     * @param bitmap    Bitmap to display
     * @param imageAware {@link ImageAware} which should display image
     * @param loadedFrom Loaded from
     */
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
