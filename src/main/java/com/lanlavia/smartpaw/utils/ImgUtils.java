/*
 * Adds two image helpers to the inherited ImgUtils: a full-quality save that hands off to the
 * inherited three-argument saveImageToLocal, and gallery insertion through MediaStore followed by
 * a media-scanner broadcast for the file.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The older app's image helpers, on {@link com.brinorix.utils.ImgUtils}: saving at full quality,
 * and putting a saved picture into the phone's gallery.
 */
public class ImgUtils extends com.brinorix.utils.ImgUtils {

    /**
     * Writes the bitmap as a JPEG at full quality to a new file in dirPath. Returns the file's
     * path, or null when it could not be written.
     */
    public static String saveImageToLocal(String dirPath, Bitmap bitmap) {
        // Quality 100 goes to the inherited three-argument overload, which does the writing.
        return saveImageToLocal(dirPath, bitmap, 100);
    }

    /**
     * Adds the picture file to the gallery and tells the media scanner. Returns the gallery's uri
     * of the picture, or an empty string when it could not be added.
     */
    public static String insertImageAndNotify(Context context, File file) {
        String uri;
        try {
            // insertImage copies the picture into the MediaStore and returns the new content uri
            // as text, or null when the insert fails.
            uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        // A null or empty uri means nothing was added, so the scanner is not told about the file.
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        // Asks the media scanner to index the original file as well.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return uri;
    }
}
