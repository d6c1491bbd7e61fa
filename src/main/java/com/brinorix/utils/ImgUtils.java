/*
 * Writes a bitmap to a new JPEG in a folder and returns its absolute path. Null stands for a
 * folder that can't be made, a failed encode or an I/O error.
 */
package com.brinorix.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving bitmaps to files.
 */
public class ImgUtils {

    /**
     * Writes the bitmap as a JPEG of the given quality (0-100) to a new file in dirPath, creating
     * the folder if needed. Returns the file's path, or null when it could not be written.
     */
    public static String saveImageToLocal(String dirPath, Bitmap bitmap, int quality) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports failure by returning false, which also gives null;
            // try-with-resources still closes the stream.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
