/*
 * Sends one LED command frame and records whether the device acknowledged it. onStart builds and
 * writes the frame, onReceive claims the matching response and stores the ACK result, and parse
 * returns that stored result, which stays false until a matching response arrives.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.util.Log;

import com.brinorix.device_handler.Constants;
import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

/**
 * 灯光控制
 */
public class LEDControlTransAction extends TransActionV10<Boolean> {
    private Constants.LEDControlType ledControlType;
    private boolean mResult;
    public LEDControlTransAction(Constants.LEDControlType ledControlType,String name) {
        super(name);
        this.ledControlType = ledControlType;
    }
    @Override
    protected void onStart() {
        Log.e("LEDControlTransAction","onStart ");
        // The frame is 20 bytes: byte 0 is the command 124, bytes 1 and 2 encode the chosen mode,
        // and every other byte is zero until Verifier adds the checksum.
        byte[] buffer = new byte[20];
        buffer[0] = 124;

        switch (ledControlType) {
            case Close:
                buffer[1]=0x00;
                buffer[2]=0x00;
                break;
            case Bright:
                buffer[1]=0x01;
                buffer[2]=0x01;
                break;
            case Breathing:
                buffer[1]=0x01;
                buffer[2]=0x02;
                break;
        }
        Verifier.addChecksumToEnd(buffer);
        write(buffer);
    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int len) {
        Log.e("LEDControlTransAction","onReceive "+data.length);

        // Only a response whose header matches 124 is claimed; any other frame is left unclaimed
        // by returning false.
        if(Action.isResponseHeaderValid(data, 124)){
            mResult = Action.checkACK(data, 124);
            return true;
        }
        return false;
    }
}
