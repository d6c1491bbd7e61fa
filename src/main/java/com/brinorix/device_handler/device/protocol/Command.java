/*
 * Declares the one-byte tag values for BLE UART commands as constants.
 */
package com.brinorix.device_handler.device.protocol;

public class Command {
    private static final byte BLE_UART_TAG_BASE = 1;

    public static final byte BLE_UART_TAG_DEVICE_BIND = 1;
    public static final byte BLE_UART_TAG_DEVICE_INFO = 2;
    public static final byte BLE_UART_TAG_GET_BATTERY = 3;
    public static final byte BLE_UART_TAG_OTA = 4;
    /**
     * Tags from here on chain by adding 1 to the one before, giving 5 through 14 and ending at
     * BLE_UART_TAG_QUICK_DOT; inserting or reordering an entry shifts every later tag, while
     * BLE_UART_TAG_LED_TEST stays fixed at 124.
     */
    public static final byte BLE_UART_TAG_MOVE_DATA = BLE_UART_TAG_OTA + 1;
    public static final byte BLE_UART_TAG_MOTION_DATA_SUCCESS = BLE_UART_TAG_MOVE_DATA + 1;
    public static final byte BLE_UART_TAG_SET_PET = BLE_UART_TAG_MOTION_DATA_SUCCESS + 1;
    public static final byte BLE_UART_TAG_SET_FENCE = BLE_UART_TAG_SET_PET + 1;
    public static final byte BLE_UART_TAG_SYSTEM_RESET = BLE_UART_TAG_SET_FENCE + 1;
    public static final byte BLE_UART_TAG_SET_FACTORY = BLE_UART_TAG_SYSTEM_RESET + 1;
    public static final byte BLE_UART_TAG_POWER_OFF = BLE_UART_TAG_SET_FACTORY + 1;
    public static final byte BLE_UART_TAG_NB_OTA = BLE_UART_TAG_POWER_OFF + 1;
    public static final byte BLE_UART_TAG_OTA_NUM = BLE_UART_TAG_NB_OTA + 1;
    public static final byte BLE_UART_TAG_QUICK_DOT = BLE_UART_TAG_OTA_NUM + 1;
    public static final byte BLE_UART_TAG_LED_TEST = 124;
}
