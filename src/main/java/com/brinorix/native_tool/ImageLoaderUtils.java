/*
 * Prepares the image loader once for the app: it fixes the cache root folder, creates the image
 * cache folder beneath it, and hands the loader a configuration whose default display options keep
 * pictures in memory and on disk. initImageLoader has to run before any code displays an image
 * through ImageLoader.getInstance(). It also has to run before anything reads CACHE_BASE_PARH,
 * which stays null until then.
 */
package com.brinorix.native_tool;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Sets up Universal-Image-Loader with its disk cache under the app's cache folder.
 */
public class ImageLoaderUtils {
    /** The app's cache folder, with a trailing "/"; set by initImageLoader. */
    public static String CACHE_BASE_PARH;

    public static void initImageLoader(Context context, int memoryCachePercentage) {
        CACHE_BASE_PARH = context.getCacheDir() + "/SmartPaw/Cache/";
        // The image cache is the hidden ".Image/" folder under the cache root; mkdirs also creates
        // any missing parent folders.
        File imageCache = new File(CACHE_BASE_PARH + ".Image/");
        imageCache.mkdirs();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The application context is used so the shared loader does not hold on to the calling
        // screen.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .memoryCacheSizePercentage(memoryCachePercentage)
                .diskCache(new UnlimitedDiskCache(imageCache))
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
