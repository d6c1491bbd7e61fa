/*
 * Sums file sizes recursively, formats byte counts as text, resolves drawables and tests text for
 * CJK ideographs.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes, mask drawables and a Chinese-character test.
 */
public class Utils {

    /**
     * Bytes of a file, or of everything under a folder.
     */
    public static long getFileSize(File file) {
        // A null or missing file counts as 0 bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null for a folder that can't be read, which then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as text: "B" under 1 KB, else KB, MB or GB with two decimals.
     */
    public static String formatSizeString(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are powers of 1024: 1023 gives "1023B", 1536 gives "1.50KB"; the decimal mark
        // follows the default locale.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static Drawable getMaskDrawable(Context context, int resId) {
        // Resolves the drawable for the context's theme and screen density.
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * True when the text contains a CJK unified ideograph.
     */
    public static boolean IsChinese(String str) {
        return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
    }
}
