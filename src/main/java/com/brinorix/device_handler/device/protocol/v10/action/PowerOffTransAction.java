/*
 * Sends the power-off command 11 as a 20-byte frame with only the command byte and checksum set,
 * and records whether the device acknowledged it. A response counts only if its header matches 11;
 * parse then returns the ACK result, and otherwise false.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

/**
 * 关机指令
 */
public class PowerOffTransAction extends TransActionV10<Boolean> {
    private boolean mResult;
    public PowerOffTransAction(String name) {
        super(name);
    }

    @Override
    protected void onStart() {
        byte[] buffer = new byte[20];
        buffer[0] = 11;
        Verifier.addChecksumToEnd(buffer);
        write(buffer);
    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int len) {
        if(Action.isResponseHeaderValid(data, 11)){
            mResult = Action.checkACK(data, 11);
            return true;
        }
        return false;
    }
}
