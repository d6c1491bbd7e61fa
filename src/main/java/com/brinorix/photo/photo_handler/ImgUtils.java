/*
 * Saves a bitmap as a JPEG in a given folder and returns the file's absolute path. An empty string
 * stands for any failure.
 */
package com.brinorix.photo.photo_handler;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files of the plugin.
 */
public class ImgUtils {

    /**
     * Writes the bitmap as a JPEG of the given quality into dir (created when missing), named
     * after the current time. Returns the file's path, or an empty string when it can't be written.
     */
    public static String saveImageToLocal(String dir, Bitmap bitmap, int quality) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return "";
        }
        // The name is the millisecond clock plus ".jpg", so a clock reading of 12345 gives
        // 12345.jpg inside folder.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }
}
