/*
 * Holds the frame rules shared by the device protocol: reading a frame's command code, a CRC-16
 * routine, and checks that a 20-byte reply answers a given command and carries a valid checksum;
 * the nested classes hold numeric constants.
 */
package com.brinorix.device_handler.device.protocol;

import com.brinorix.device_handler.device.protocol.utils.Verifier;

public class Action {

    /**
     * Returns the first byte unsigned, from 0 to 255, so 0x83 gives 131 rather than -125; null or
     * empty input gives -1.
     */
    public static int getCommandCode(byte[] data) {
        if (data != null) {
            if (data.length != 0) {
                return data[0] & 255;
            }
        }
        return -1;
    }

    /**
     * Runs over the first length bytes from index 0, with seed as the starting CRC value.
     */
    public static int crc16(byte[] data, int length, int seed) {
        return crc16(data, 0, length, seed);
    }

    /**
     * Table-free byte-wise CRC-16-CCITT update (polynomial 0x1021) over length bytes from offset;
     * the seed is cut to 16 bits, and so is the result.
     */
    public static int crc16(byte[] data, int offset, int length, int seed) {
        int crc = seed & 0xFFFF;
        int end = offset + length;
        while (offset < end) {
            // Swaps the running value's two bytes and XORs in the next input byte, unsigned; the
            // next three shift-and-XOR steps take the place of a lookup table.
            crc = (((crc >> 8) & 255) | ((crc & 255) << 8)) ^ (data[offset] & 0xFF);
            crc ^= (crc & 255) >> 4;
            crc ^= ((crc << 8) << 4) & 0xFFFF;
            crc ^= (((crc & 255) << 4) << 1);
            offset++;
        }
        return crc & 0xFFFF;
    }

    public static class Constants {
        public static final int BLE_UART_DATA_SIZE = 16;
        public static final int BLE_UART_RESPONSE_CMD_MASK = 128;
        public static final int MAX_MTU_SIZE = 20;
    }

    public static class DataSendStat {
        public static final int DATA_FIRST = 1;
        public static final int DATA_HEADER = 0;
        public static final int DATA_INVALID = 4;
        public static final int DATA_LAST = 3;
        public static final int DATA_OTHER = 2;
    }

    public static class DataResendStatus {
        public static final int DATA_RESEND_DISABLE = 0;
        public static final int DATA_RESEND_ENABLE = 1;
    }

    public static class FileCheckStatus {
        public static final int FILE_CHECK_FAIL = 1;
        public static final int FILE_CHECK_OK = 0;
    }

    public static class DataHeaderStatus {
        public static final int DATA_HEADER_BLOCK_SIZE_ERR = 2;
        public static final int DATA_HEADER_OK = 0;
        public static final int DATA_HRADER_LEN_ERR = 1;
    }

    public static class CheckSumStatus {
        public static final int CHECK_SUM_FAIL = 1;
        public static final int CHECK_SUM_OK = 0;
    }

    public static boolean isResponseHeaderValid(byte[] bytes, int sendCmd) {
        // A reply must be exactly 20 bytes long and start with the sent command plus bit 7 (0x80),
        // so for command 3 the first byte must be 0x83.
        return bytes != null && bytes.length == 20 && (bytes[0] & 0xFF) == (sendCmd | 0x80);
    }

    public static boolean checkACK(byte[] response, int param) {
        // The header test runs first, so Verifier only sees a non-null 20-byte frame; the checksum
        // must then match and the second byte must be 0.
        return isResponseHeaderValid(response, param)
                && Verifier.isValidData(response) && (response[1] & 0xFF) == 0;
    }
}
