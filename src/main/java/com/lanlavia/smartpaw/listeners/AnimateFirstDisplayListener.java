/*
 * Runs as a SimpleImageLoadingListener hook after a non-null bitmap lands in an ImageView. The
 * address is checked against one static list shared by every instance, so an image shown once
 * anywhere is not faded again while the process lives.
 */
package com.lanlavia.smartpaw.listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its address is shown; later showings appear at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Only ever grows; nothing here removes entries.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && view instanceof ImageView) {
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                // The fade lasts 500 ms.
                FadeInBitmapDisplayer.animate(view, 500);
                displayedImages.add(imageUri);
            }
        }
    }
}
