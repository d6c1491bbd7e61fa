/*
 * Contract that actions use to queue requests, register passive listeners and write raw packets.
 * Actions locate it through ARouter.
 */
package com.lanlavia.smartpaw.device.protocol;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITransActionManager extends IProvider {

    void enqueue(TransAction action);
    void clearQueue();
    void register(PassiveAction passiveAction);
    void write(byte[] data);
}
