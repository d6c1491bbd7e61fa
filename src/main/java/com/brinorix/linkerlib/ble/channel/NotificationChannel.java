/*
 * Describes one notifying characteristic by its service, characteristic and descriptor UUIDs and
 * hands its values to a listener. enable looks the characteristic up on a discovered gatt, turns
 * on local notification delivery, then writes the enable value to the descriptor. The client
 * routes matching characteristic changes to onNotification afterwards.
 */
package com.brinorix.linkerlib.ble.channel;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

/**
 * The notifications of one characteristic, switched on through its client configuration descriptor.
 */
public class NotificationChannel {
    private final UUID mServiceUuid;
    private final UUID mCharacteristicUuid;
    private final UUID mDescriptorUuid;
    private final OnNotificationListener mListener;

    public NotificationChannel(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid,
                               OnNotificationListener listener) {
        mServiceUuid = serviceUuid;
        mCharacteristicUuid = characteristicUuid;
        mDescriptorUuid = descriptorUuid;
        mListener = listener;
    }

    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    /**
     * False when the service, characteristic or descriptor is missing on the device.
     */
    public boolean enable(BluetoothGatt gatt) {
        // Needs a gatt whose services are already discovered; before that getService finds nothing
        // and enable answers false.
        BluetoothGattService service = gatt.getService(mServiceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(mCharacteristicUuid);
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(mDescriptorUuid);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        // True only means the descriptor write was started; its completion is not waited for.
        return gatt.writeDescriptor(descriptor);
    }

    public void onNotification(byte[] value) {
        mListener.onNotificationRecieved(value);
    }

    public interface OnNotificationListener {
        void onNotificationRecieved(byte[] value);
    }
}
