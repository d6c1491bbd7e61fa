/*
 * Passes every channel call unchanged to a BleChannel built for the same target. The delegate is
 * typed as the interface and is protected, so subclasses can reach or replace it.
 */
package com.brinorix.device_handler.device;

public class DeviceChannel implements IDeviceDataChannel {
    protected IDeviceDataChannel mBleChannel;

    public DeviceChannel(String target) {
        mBleChannel = new BleChannel(target);
    }

    @Override
    public void initChannel() {
        mBleChannel.initChannel();
    }

    @Override
    public int write(byte[] bytes) {
        return mBleChannel.write(bytes);
    }

    @Override
    public int read(byte[] buffer, int bufferOffset, int numBytes, int timeoutMillis) {
        return mBleChannel.read(buffer, bufferOffset, numBytes, timeoutMillis);
    }

    @Override
    public String getTarget() {
        return mBleChannel.getTarget();
    }
}
