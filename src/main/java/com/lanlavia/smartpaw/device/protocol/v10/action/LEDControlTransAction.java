/*
 * Sends one LED command to the device and reports whether the device acknowledged it. onStart
 * encodes the requested LEDControlType into bytes 1 and 2 of a checksummed frame. onReceive ends
 * the transaction on the first valid response header for that command, and parse returns the ACK
 * result.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.Command;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;
import com.brinorix.device_handler.Constants.LEDControlType;
import com.lanlavia.smartpaw.utils.MyLog;

public class LEDControlTransAction extends TransActionV10<Boolean> {

    private boolean mResult;
    private LEDControlType ledControlType;
    public LEDControlTransAction(LEDControlType ledControlType) {
        this.ledControlType = ledControlType;
    }

    @Override
    protected void onStart() {
        MyLog.e("LEDControlTransAction","onStart ");
        byte[] data = new byte[Action.Constants.MAX_MTU_SIZE];

        data[0] = Command.BLE_UART_TAG_LED_TEST;
        switch (ledControlType) {
            // Byte pairs: Bright is 01 01, Close is 00 00 and Breathing is 01 02. Any other type
            // leaves both bytes zero, the same as Close.
            case Bright:
                data[1] = 0x01;
                data[2] = 0x01;
                break;
            case Close:
                data[1] = 0x00;
                data[2] = 0x00;
                break;
            case Breathing:
                data[1] = 0x01;
                data[2] = 0x02;
                break;
            default:
                break;
        }
        Verifier.addChecksumToEnd(data);

        write(data);

    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int count) {
        MyLog.e("LEDControlTransAction","onReceive " + data.length);
        boolean isDone = false;

        // A valid header ends the transaction even when it is not an ACK; in that case the result
        // is false.
        if(Action.isResponseHeaderValid(data, Command.BLE_UART_TAG_LED_TEST)) {
            mResult = Action.checkACK(data, Command.BLE_UART_TAG_LED_TEST);
            isDone = true;
        }

        return isDone;
    }
}
