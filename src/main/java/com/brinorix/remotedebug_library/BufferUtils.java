/*
 * Formats raw bytes as readable hex text for debug output.
 */
package com.brinorix.remotedebug_library;

public class BufferUtils {
    /**
     * Upper-case hex pairs separated by spaces, "01 A2"; an empty or null array gives "".
     */
    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Masking with 0xff turns the signed byte into 0-255, so -1 prints as FF.
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
