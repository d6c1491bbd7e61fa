/*
 * Byte and string helpers for protocol frames: fitting text into a byte budget, copying an
 * inclusive index range, hex dumps, and decoding zero-terminated text.
 */
package com.brinorix.device_handler.device.protocol.utils;

import java.nio.charset.Charset;

public class ByteUtils {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Binary-searches for the longest prefix whose encoded length is at most limit; for "aé" with
     * limit 2 in UTF-8, mid 1 gives 1 byte, then mid 2 gives 3 bytes and ends the search, so "a"
     * is returned.
     */
    public static String truncateString(String content, int limit, Charset charset) {
        // binary search for the longest prefix whose encoded length fits the limit
        int lo = 0;
        int hi = content.length();
        int mid;
        byte[] utf8;
        while (true) {
            mid = (lo + hi + 1) / 2; // ceil((lo + hi) / 2)
            utf8 = content.substring(0, mid).getBytes(charset);
            if (mid == lo || mid == hi) {
                break;
            }
            if (utf8.length == limit) {
                return content.substring(0, mid);
            } else if (utf8.length > limit) {
                hi = mid;
            } else {
                lo = mid;
            }
        }
        if (utf8.length > limit) {
            return content.substring(0, mid - 1);
        }
        return content.substring(0, mid);
    }

    public static byte[] subByteArray(byte[] srcArray, int start, int end) {
        // end is inclusive, so start 2 and end 4 copy three bytes.
        byte[] destArray = new byte[(end - start)+1];
        for (int i = 0; i < destArray.length; i++) {
            destArray[i] = srcArray[start	+ i];
        }
        return destArray;
    }

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two lowercase hex digits and a space, so {0x3A, 0x05} gives "3a 05 " with
     * a trailing space.
     */
    public static String byteArrary2HexString(byte[] data, int start, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = start; i < length + start; i ++) {
            // look up high nibble char
            int v = data[i] & 0xFF;
            sb.append(DIGITS[v >> 4]);
            // look up low nibble char
            sb.append(DIGITS[v & 0x0F]);
            sb.append(" ");
        }
        return sb.toString();
    }


    public static String encodeString(byte[] bytes, int offset, int size, Charset charset) {
        // Stops at the first zero byte: setting end below i ends the loop, and a zero at offset
        // yields an empty string.
        int end = offset + size - 1;
        for (int i = offset; i <= end; i ++) {
            if (bytes[i] == 0) {
                end = i - 1;
            }
        }
        return new String(subByteArray(bytes, offset, end), charset);
    }

    public static int subByte(byte bit, int start, int length) {
        return ((bit >> start) & 0xFF) & (0xFF >> (7 - (length - start)));
    }
}
