/*
 * Groups result and status enums for Bluetooth handling, OTA results and progress, LED modes, and
 * anti-lost results and states. BluetoothHandleResult and LEDControlType are public; the others
 * are visible only inside this package.
 */
package com.brinorix.device_handler;

public class Constants {

    public enum BluetoothHandleResult {
        OK,
        FAIL_BLUETOOTH_NO_OPEN,
        FAIL_TIME_OUT,
        FAIL_CONNECT_FAIL,
        FAIL_SEND_DATA,
    }

    enum OTAResult {
        RESULT_SUCCESS,
        RESULT_CONNECT_FAIL,
        RESULT_BLUETOOTH_NO_OPEN,
        RESULT_NO_CHARGING,
        RESULT_DISCONNECT,
        RESULT_SEND_DATA_FAIL,
        RESULT_DOWNLOAD_FILE_ERROR,
    }

    enum OTAStatus {
        STATUS_UPGRADE_PROGRESS,
    }

    public enum LEDControlType {
        Close,
        Bright,
        Breathing,
    }

    enum AntiLostResult {
        ANTILOST_SUCCESS,
        ANTILOST_BLUETOOTH_NO_OPEN,
        ANTILOST_OTHER_ERROR,
        ANTILOST_NO_BACKGROUND_PERMISSION,
    }

    enum AntiLostStatus {
        STATUS_NONE,
        STATUS_LOST,
        STATUS_NO_FIND,
        STATUS_BLUETOOTH_CLOSE,
    }
}
