/*
 * Shared helpers for the BLE UART protocol: fixed 20-byte packets, matching a reply to its
 * request, and a 16-bit CRC. A reply echoes the request command with bit 0x80 set.
 * isResponseHeaderValid checks that echo and the packet length. checkACK also requires Verifier's
 * trailing checksum and a zero status in byte 1. The nested classes hold the numeric codes that
 * the upload and bind actions compare against packet bytes.
 */
package com.lanlavia.smartpaw.device.protocol;

import com.lanlavia.smartpaw.device.protocol.utils.Verifier;

public class Action {

    public static class Constants{
        /**
         * Every packet is exactly this many bytes, and the reply checks reject any other length.
         */
        public static final int MAX_MTU_SIZE = 20;
        /**
         * Payload bytes carried in each data packet, placed at offsets 3 to 18 ahead of the
         * trailing checksum.
         */
        public static final int BLE_UART_DATA_SIZE = 16;
        public static final int BLE_UART_RESPONSE_CMD_MASK = 0x80;
    }
    public static class DataSendStat{
        public static final int DATA_HEADER = 0;
        public static final int DATA_FIRST = 1;
        public static final int DATA_OTHER = 2;
        public static final int DATA_LAST = 3;
        public static final int DATA_INVALID = 4;
    }
    public static class DataResendStatus{
        public static final int DATA_RESEND_DISABLE = 0;
        public static final int DATA_RESEND_ENABLE = 1;
    }
    public static class FileCheckStatus{
        public static final int FILE_CHECK_OK = 0;
        public static final int FILE_CHECK_FAIL = 1;
    }
    public static class DataHeaderStatus{
        public static final int DATA_HEADER_OK = 0;
        public static final int DATA_HRADER_LEN_ERR = 1;
        public static final int DATA_HEADER_BLOCK_SIZE_ERR = 2;
    }
    public static class CheckSumStatus{
        public static final int CHECK_SUM_OK = 0;
        public static final int CHECK_SUM_FAIL = 1;
    }

    /**
     * Returns the first byte as 0..255, or -1 for a null or empty array.
     */
    public static int getCommandCode(byte[] value){
        if(value != null && value.length > 0){
            return value[0] & 0xFF;
        }
        return -1;
    }

    public static int crc16(byte[] start, int dataLen, int crc16) {

        return crc16(start, 0, dataLen, crc16);
    }
    /**
     * Processes dataLen bytes from index. For each byte it swaps the CRC's two bytes and folds the
     * input in with shifts and XORs. Only the low 16 bits of the seed are kept, so a seed of -1
     * starts at 0xFFFF.
     */
    public static int crc16(byte[] start, int index, int dataLen, int crc16) {

        int crc = crc16 & 0x0000FFFF;
        int end = index+ dataLen;

        for (int i = index; i < end; i++) {
            crc = (crc & 0xFF00) >> 8 | (crc & 0x00FF) << 8;
            crc = crc ^ (start[i] & 0xFF);
            crc = crc ^ ((crc & 0x00FF) >> 4);
            crc = crc ^ ((crc & 0x00FF) << 8 << 4) & 0x0000FFFF;
            crc = crc ^ (((crc & 0x00FF) << 4) << 1);
        }
        crc = crc & 0x0000FFFF;
        return crc;
    }

    public static boolean isResponseHeaderValid(byte[] data, int sendCmdHeader) {
        return data != null
                && data.length == Constants.MAX_MTU_SIZE
                && (data[0] & 0xFF) == (sendCmdHeader | Constants.BLE_UART_RESPONSE_CMD_MASK);
    }

    public static boolean checkACK(byte[] data, int sendHeader) {
        return isResponseHeaderValid(data, sendHeader)
                && Verifier.isValidData(data)
                && (data[1] & 0xFF) == CheckSumStatus.CHECK_SUM_OK;
    }
}
