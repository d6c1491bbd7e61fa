/*
 * Contract for a byte link to one target: set up, write, timed read, and target name.
 */
package com.brinorix.device_handler.device;

public interface IDeviceDataChannel {

    //初始化通道
    public void initChannel();
    public int write(byte[] bytes);
    public int read(byte[] buffer, int bufferOffset, int numBytes, int timeoutMillis);
    public String getTarget();
}
