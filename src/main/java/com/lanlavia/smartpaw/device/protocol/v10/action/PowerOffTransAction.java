package com.lanlavia.smartpaw.device.protocol.v10.action;

import com.lanlavia.smartpaw.device.protocol.Action;
import com.lanlavia.smartpaw.device.protocol.utils.Verifier;
import com.lanlavia.smartpaw.device.protocol.v10.TransActionV10;

public class PowerOffTransAction extends TransActionV10<Boolean>{
    private boolean mResult;

    @Override
    protected void onStart() {
        byte[] data = new byte[20];

        data[0] = (byte) 11;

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

        if(Action.isResponseHeaderValid(data, 11)) {
            mResult = Action.checkACK(data, 11);
            isDone = true;
        }

        return isDone;
    }
}
