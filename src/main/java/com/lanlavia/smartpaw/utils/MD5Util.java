/*
 * Hashes UTF-8 text with MD5 and renders the 16 digest bytes as 32 lower-case hex digits, of which
 * md5To16 keeps the middle half.
 */
package com.lanlavia.smartpaw.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text.
 */
public class MD5Util {

    /**
     * The middle 16 hex digits (8..24) of the 32-digit MD5 of text, lower case.
     */
    public static String md5To16(String text) {
        return md5(text).substring(8, 24);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // UTF-8 gives the same digest for non-ASCII text on every device; a null text throws
            // NullPointerException.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps leading zeros, so each byte gives two digits and the result is always
                // 32 long.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
