package com.lanlavia.smartpaw.device.protocol.utils;

/**
 * 数据校验
 * 在数据发送、数据接收时对数据进行校验
 * 避免无效数据对系统的影响
 */
public final class Verifier {

    /**
     * 计算数据的校验和，用于判断发送数据的正确性
     *
     * @param source 需要校验的数据
     * @param start  校验起始位置
     * @param end    校验结束位置
     * @return 校验和
     */
    private static byte getChecksum(byte[] source, int start, int end) {
        // Byte addition wraps modulo 256, so 0xF0 + 0x20 gives 0x10.
        byte checksum = 0x0;
        for (int i = start; i < end; i++) {
            checksum += source[i];
        }
        return checksum;
    }

    /**
     * 给数据添加校验和，并将校验和放到最后一个字节的位置
     *
     * @param source 需要添加校验的数据
     */
    public static void addChecksumToEnd(byte[] source) {
        // The last byte is overwritten. An empty array throws, because the position would be -1.
        int checksumPos = source.length - 1;
        byte checksum = getChecksum(source, 0, checksumPos);
        source[checksumPos] = checksum;
    }


    /**
     * 判断数据的完整性
     *
     * @param source 需要判断的数据
     * @return true：数据完整
     * false：数据被修改，或者传输错误
     */
    public static boolean isValidData(byte[] source) {

        // Compares the last byte with the wrapped sum of all bytes before it. Null or empty input
        // throws.
        int checksumPos = source.length - 1;
        byte checksum = getChecksum(source, 0, checksumPos);

        return source[checksumPos] == checksum;
    }
}
