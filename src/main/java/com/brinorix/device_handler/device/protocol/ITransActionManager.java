package com.brinorix.device_handler.device.protocol;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Serialises transactions and outgoing frames for all BLE devices. The route
 * /device/protocol/TransActionManager/v10 registers it as a provider.
 */
public interface ITransActionManager extends IProvider {
    void write(String bleId, byte[] data);

    void enqueue(TransAction transaction);

    /**
     * Drops only frames not yet written, not queued transactions.
     */
    void clearQueue();

    void register(PassiveAction action);
}
