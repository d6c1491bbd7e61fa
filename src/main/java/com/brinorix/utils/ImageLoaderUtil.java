/*
 * Builds Universal-Image-Loader options for pet icons. A solid-colour placeholder is picked by pet
 * type, and loaded images are cached in memory and on disk.
 */
package com.brinorix.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for Universal-Image-Loader.
 */
public class ImageLoaderUtil {

    /**
     * A pet's icon, cached; a plain placeholder of the pet's kind (type 1 cat, otherwise dog) shows
     * while it loads, when it has no icon and when loading fails.
     */
    public static DisplayImageOptions petDefaultDisplayOption(int type) {
        // Type 1 picks one colour; any other value, including 0 or a negative, picks the other.
        // One drawable fills all three placeholder slots.
        Drawable placeholder = new ColorDrawable(type == 1 ? 0xffffd490 : 0xff90c8ff);
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
