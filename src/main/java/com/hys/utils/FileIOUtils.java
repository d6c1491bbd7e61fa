/*
 * Reads a whole file into a UTF-8 string. It returns null instead of throwing when the file is
 * missing, not a regular file, or unreadable.
 */
package com.hys.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File reading helpers.
 */
public final class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * The file's text (UTF-8), or null when it does not exist or cannot be read.
     */
    public static String readFile2String(File file) {
        // isFile is false for folders and for missing paths, so both give null.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
