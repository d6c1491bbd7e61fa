/*
 * Sends the power-off command and waits for the device's response. The first frame with a valid
 * response header for that command ends the transaction. parse reports whether that frame was an
 * ACK, and it stays false until a response arrives.
 */
package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.Command;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;

public class PowerOffTransAction extends TransActionV10<Boolean>{
    private boolean mResult;

    @Override
    protected void onStart() {
        byte[] data = new byte[Action.Constants.MAX_MTU_SIZE];

        data[0] = Command.BLE_UART_TAG_POWER_OFF;

        Verifier.addChecksumToEnd(data);

        write(data);
    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int count) {
        boolean isDone = false;

        if(Action.isResponseHeaderValid(data, Command.BLE_UART_TAG_POWER_OFF)) {
            mResult = Action.checkACK(data, Command.BLE_UART_TAG_POWER_OFF);
            isDone = true;
        }

        return isDone;
    }
}
