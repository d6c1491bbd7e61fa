/*
 * Builds universal-image-loader DisplayImageOptions from one shared base builder and keeps three
 * ready-made sets as constants. Every set caches in memory and on disk, honours EXIF orientation
 * and decodes to RGB_565, so the sets differ only in placeholder and displayer.
 */
package com.lanlavia.smartpaw.utils;

import android.graphics.Bitmap;

import com.lanlavia.smartpaw.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Display options of universal-image-loader: memory and disk cache, with a placeholder drawable
 * shown while loading, for an empty address and on failure.
 */
public class ImageLoaderUtil {

    /**
     * Built once when the class loads and shared by every caller.
     */
    public static final DisplayImageOptions DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON =
            createImageOptions(R.drawable.default_pet_icon);

    public static final DisplayImageOptions DISPLAY_OPTIONS_WITH_DEFAULT_VIDEO_THUMB =
            createImageOptions(R.drawable.default_video_thumb);

    /**
     * Same placeholder as the pet icon set, drawn through the rounded displayer.
     */
    public static final DisplayImageOptions DISPLAY_PETLIST_ICON_IMAGE_SETTING =
            createRoundOptions(R.drawable.default_pet_icon);

    public static DisplayImageOptions createImageOptions(int resId) {
        return builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .build();
    }

    /**
     * Corner radius of 360 pixels; on a square image no wider than 720 pixels the corners meet and
     * it shows as a circle.
     */
    public static DisplayImageOptions createRoundOptions(int resId) {
        return builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .displayer(new RoundedBitmapDisplayer(360))
                .build();
    }

    /**
     * No placeholder at all.
     */
    public static DisplayImageOptions createImageEmptyOptions() {
        return builder().build();
    }

    private static DisplayImageOptions.Builder builder() {
        // Shared base of every option set; RGB_565 needs 2 bytes per pixel instead of 4 but has no
        // alpha, so transparent parts are drawn opaque.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }
}
