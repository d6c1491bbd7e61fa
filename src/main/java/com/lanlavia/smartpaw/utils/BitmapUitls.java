/*
 * Reads a picture file's pixel size from its header alone.
 */
package com.lanlavia.smartpaw.utils;

import android.graphics.BitmapFactory;

/**
 * Facts about picture files.
 */
public class BitmapUitls {

    /**
     * Width and height of the picture in the file, read without decoding it; 0 and 0 when it is
     * no picture.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; decodeFile returns null and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A failed decode leaves -1 in both values, which max turns into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
