/*
 * Byte and string helpers for packet payloads: hex dumps, bit and range extraction, and conversion
 * between strings and zero-padded byte fields.
 */
package com.lanlavia.smartpaw.device.protocol.utils;

import java.nio.charset.Charset;

public class ByteUtils {
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Binary search for the longest prefix whose encoding fits in len bytes, so a multi-byte
     * character is never split. Example, UTF-8 "héllo" with len 2: prefixes of 3, 2 and 1 chars
     * encode to 4, 3 and 1 bytes. The bounds meet at 2, and 3 bytes is over 2, so the result is
     * "h". value must not be null.
     */
    public static String truncateString(String value, int len, Charset encode) {
        int end = value.length();
        int middle;
        byte byteMiddle[];
        int start = 0;
        String result = null;

        while (true) {
            middle = (start + end + 1) / 2;

            byteMiddle = value.substring(0, middle).getBytes(encode);

            if (middle == start || middle == end)
                break;

            if (byteMiddle.length == len) {
                return value.substring(0, middle);
            }
            if (byteMiddle.length > len) {
                end = middle;
            } else if (byteMiddle.length < len) {
                start = middle;
            }
        }

        if (byteMiddle.length > len) {
            result = value.substring(0, middle - 1);
        } else {
            result = value.substring(0, middle);
        }

        return result;
    }

    /**
     * Returns bits begin through end inclusive, shifted down to bit 0. Example: 0xB4 with begin 2
     * and end 4 gives 0b101, which is 5.
     */
    public static int subByte(byte b, int begin, int end) {

        int bx = (b >> begin) & 0xff;
        int xx = 0xff >> (7 - (end - begin));
        return (bx & xx);

    }

    /**
     * end is inclusive; an end equal to begin - 1 gives an empty array.
     */
    public static byte[] subByteArray(byte[] array, int begin, int end) {

        int len = end - begin + 1;

        byte[] bs = new byte[len];

        for (int i = 0; i < len; i++) {

            bs[i] = array[begin + i];
        }
        return bs;
    }

    /**
     * Each byte becomes two lowercase hex digits and a space, so {0x0A, 0xFF} gives "0a ff ".
     */
    public static String byteArrary2HexString(byte buffer[], int off, int len) {

        int c;
        final char digits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        StringBuilder toStringBuffer = new StringBuilder(len * 2);
        for (int i = off; i < off + len; i++) {
            c = buffer[i] & 0xff;
            toStringBuffer.append(digits[c >> 4]).append(digits[c & 0xf]).append(" ");
        }

        return toStringBuffer.toString();
    }
    public static String encodeString(byte[] data, int offset, int len, Charset charset) {
        // Turns len into the index of the last byte. A zero byte at offset makes it offset - 1,
        // and the result is an empty string.
        len = len + offset - 1;

        // Cut the string at the first zero byte
        for (int i = offset; i <= len; i++) {
            if (data[i] == 0) {
                len = i - 1;
                break;
            }
        }
        return new String(ByteUtils.subByteArray(data, offset, len), charset);
    }
}
