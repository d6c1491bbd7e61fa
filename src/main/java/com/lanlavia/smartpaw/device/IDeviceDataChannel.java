/*
 * Router provider contract for sending raw device bytes and reading them back with a timeout.
 */
package com.lanlavia.smartpaw.device;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDeviceDataChannel extends IProvider {
    int write(byte[] data);
    int read(byte[] data, int offset, int len, int timeout);
}
