/*
 * Sends the phone's current time in seconds to the device with command 14 and records the ACK from
 * the matching response, which parse then returns.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.util.Log;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

/**
 * 快速打点指令，下发当前秒级时间戳（小端序）
 */
public class QuickDotTransAction extends TransActionV10<Boolean> {
    private boolean mResult;

    public QuickDotTransAction(String name) {
        super(name);
    }

    @Override
    protected void onStart() {
        Log.i("QuickDotTransAction", "onStart==================");
        // Dividing milliseconds by 1000 gives whole seconds, which are cast to an int before being
        // split into bytes.
        int second = (int) (System.currentTimeMillis() / 1000);
        byte[] buffer = new byte[20];
        buffer[0] = 14;
        // Bytes 1 to 4 hold the seconds least-significant first; for 0x12345678 they are 0x78,
        // 0x56, 0x34 and 0x12.
        buffer[1] = (byte) (second & 0XFF);
        buffer[2] = (byte) ((second >> 8) & 0XFF);
        buffer[3] = (byte) ((second >> 16) & 0XFF);
        buffer[4] = (byte) ((second >> 24) & 0XFF);
        Verifier.addChecksumToEnd(buffer);
        write(buffer);

    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int len) {
        if (Action.isResponseHeaderValid(data, 14)) {
            mResult = Action.checkACK(data, 14);
            Log.i("QuickDotTransAction", "onReceive ack==================");
            return true;

        }
        return false;
    }

}
