/*
 * Command tags that go in byte 0 of each request packet. The first eleven run in order from 0x01
 * for bind to 0x0B for power off, and the LED test tag stands apart at 0x7C.
 */
package com.lanlavia.smartpaw.device.protocol;

public class Command {
    /**
     * Replies set bit 0x80 on the tag, so tags must stay below 0x80 to be told apart from replies.
     */
    private static final byte BLE_UART_TAG_BASE = 0X01;
    public static final byte BLE_UART_TAG_DEVICE_BIND	        = (BLE_UART_TAG_BASE);
    public static final byte BLE_UART_TAG_DEVICE_INFO	        = (BLE_UART_TAG_BASE+1);
    public static final byte BLE_UART_TAG_GET_BATTERY	        = (BLE_UART_TAG_BASE+2);
    public static final byte BLE_UART_TAG_OTA                   = (BLE_UART_TAG_BASE+3);
    public static final byte BLE_UART_TAG_MOVE_DATA             = (BLE_UART_TAG_BASE+4);
    public static final byte BLE_UART_TAG_MOTION_DATA_SUCCESS   = (BLE_UART_TAG_BASE+5);
    public static final byte BLE_UART_TAG_SET_PET               = (BLE_UART_TAG_BASE+6);
    public static final byte BLE_UART_TAG_SET_FENCE             = (BLE_UART_TAG_BASE+7);
    public static final byte BLE_UART_TAG_SYSTEM_RESET          = (BLE_UART_TAG_BASE+8);
    public static final byte BLE_UART_TAG_SET_FACTORY           = (BLE_UART_TAG_BASE+9);
    public static final byte BLE_UART_TAG_POWER_OFF             = (BLE_UART_TAG_BASE+10);
    public static final byte BLE_UART_TAG_LED_TEST = 0x7C;
}
