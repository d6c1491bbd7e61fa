/*
 * Frames carry a one-byte checksum in their last byte: the sum of every earlier byte, wrapping
 * modulo 256; for {1, 2, 0} addChecksumToEnd sets the last byte to 3.
 */
package com.brinorix.device_handler.device.protocol.utils;

public final class Verifier {
    private static byte getChecksum(byte[] data, int offset, int len) {
        byte sum = 0;
        for (int i = offset; i < len; i ++) {
            sum += data[i];
        }
        return sum;
    }

    public static void addChecksumToEnd(byte[] data) {
        int checksumOffset = data.length - 1;
        data[checksumOffset] = getChecksum(data, 0, checksumOffset);
    }

    public static boolean isValidData(byte[] data) {
        int checksumOffset = data.length - 1;
        byte checksum = getChecksum(data, 0, checksumOffset);
        return data[checksumOffset] == checksum;
    }
}
