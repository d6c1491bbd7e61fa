package com.brinorix.device_handler.device.protocol;

/**
 * Serialises transactions and outgoing frames for all BLE devices.
 */
public interface ITransActionManager {
    void write(String bleId, byte[] data);

    void enqueue(TransAction transaction);

    /**
     * Drops only frames not yet written, not queued transactions.
     */
    void clearQueue();

    void register(PassiveAction action);
}
