/*
 * Sends bytes to one characteristic and blocks the caller until the GATT callback reports the
 * result or two seconds pass. write is synchronized, so writes on one channel run one after
 * another. Each write arms mPending, clears mLastWriteOk, starts the GATT write and waits.
 * onWritten, called from the client's GATT callback, stores the outcome and releases the latch.
 * The gatt arrives through setGatt and may be null until services are discovered.
 */
package com.brinorix.linkerlib.ble.channel;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Writes to one characteristic, one write at a time: each write waits for the GATT write callback.
 */
public class WriteChannel {
    private static final long WRITE_TIMEOUT_MS = 2000;
    private final UUID mServiceUuid;
    private final UUID mCharacteristicUuid;
    private BluetoothGatt mGatt;
    /**
     * Latch for the write in progress; onWritten counts down whichever latch is stored here.
     */
    private CountDownLatch mPending;
    private boolean mLastWriteOk;

    public WriteChannel(UUID serviceUuid, UUID characteristicUuid) {
        mServiceUuid = serviceUuid;
        mCharacteristicUuid = characteristicUuid;
    }

    public UUID getCharacteristicUuid() {
        return mCharacteristicUuid;
    }

    public void setGatt(BluetoothGatt gatt) {
        mGatt = gatt;
    }

    /**
     * True when the characteristic took the bytes; the listener, if any, hears the same.
     */
    public synchronized boolean write(byte[] value, OnWriteListener listener) {
        boolean ok = false;
        BluetoothGatt gatt = mGatt;
        BluetoothGattService service = gatt == null ? null : gatt.getService(mServiceUuid);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(mCharacteristicUuid);
        if (characteristic != null) {
            // The latch and flag are reset before the write is started, so a fast callback always
            // finds them ready.
            mPending = new CountDownLatch(1);
            mLastWriteOk = false;
            characteristic.setValue(value);
            if (gatt.writeCharacteristic(characteristic)) {
                try {
                    // ok needs both a callback within WRITE_TIMEOUT_MS and a success status. For
                    // example, no callback within 2000 ms gives false.
                    ok = mPending.await(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS) && mLastWriteOk;
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller, and the write counts as failed.
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Runs on the writing thread after the wait and gets the returned value, also when no
        // characteristic was found.
        if (listener != null) {
            listener.onWrite(ok);
        }
        return ok;
    }

    /**
     * Called from the GATT callback when the characteristic write has finished.
     */
    public void onWritten(boolean success) {
        mLastWriteOk = success;
        CountDownLatch pending = mPending;
        if (pending != null) {
            pending.countDown();
        }
    }

    public interface OnWriteListener {
        void onWrite(boolean success);
    }
}
