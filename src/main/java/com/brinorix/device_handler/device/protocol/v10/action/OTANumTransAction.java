/*
 * Tells the device the OTA block count in a single checksummed frame with command 13, and records
 * the device's ACK. parse returns the value stored by onReceive, which stays false until a
 * response with header 13 arrives.
 */
package com.brinorix.device_handler.device.protocol.v10.action;

import android.util.Log;

import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.utils.Verifier;
import com.brinorix.device_handler.device.protocol.v10.TransActionV10;

/**
 * ota块数传输
 */
public class OTANumTransAction extends TransActionV10<Boolean> {
    int num;
    private boolean mResult;

    public OTANumTransAction(int num,String name) {
        super(name);
        this.num = num;
    }
    @Override
    protected void onStart() {
        Log.e("OTANumTransAction","onStart ");
        byte[] buffer = new byte[20];
        buffer[0] = 13;
        // Only the low 8 bits of num are sent; for example 300 becomes 44.
        buffer[1] = (byte) num;
        Verifier.addChecksumToEnd(buffer);
        write(buffer);
    }

    @Override
    public Boolean parse() {
        return mResult;
    }

    @Override
    public boolean onReceive(byte[] data, int offset, int len) {
        Log.e("OTANumTransAction","onReceive "+data.length);

        if(Action.isResponseHeaderValid(data, 13)){
            mResult = Action.checkACK(data, 13);
            return true;
        }
        return false;
    }
}
