package com.lanlavia.smartpaw.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Lifecycle callbacks for one load task. The view argument may be null in every callback, so
 * implementations must check it before use. onLoadingStarted marks the start; failure, completion
 * or cancellation report how the task ended.
 */
public interface ImageLoadingListener {
    /**
     * Is called when image loading task was started
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri    Image URI
     * @param view        View for image. Can be <b>null</b>.
     * @param failReason  {@link FailReason FailReason} which holds
     *                    information about failure
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * Is called when image is loaded successfully (and displayed in View if one was
     * specified)
     *
     * @param imageUri     Image URI
     * @param view         View for image. Can be <b>null</b>.
     * @param loadedImage  Bitmap of loaded and decoded image
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * Is called when image loading task was cancelled because View for image was
     * reused in newer task
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be <b>null</b>.
     */
    void onLoadingCancelled(String imageUri, View view);
}
