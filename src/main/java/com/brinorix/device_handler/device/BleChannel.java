/*
 * Moves bytes between the app and one device over BLE. initChannel must run first: once
 * BleConnectionProxy holds state for the target, it creates the receive queue, opens a write
 * channel and subscribes to data and battery notifications. write cuts outgoing bytes into 20-byte
 * chunks and sends them in order with retries. Incoming data notifications land in a priority
 * queue that read drains with a timeout, putting back any unread tail so it is read before later
 * notifications.
 */
package com.brinorix.device_handler.device;

import android.util.Log;

import com.brinorix.device_handler.device.protocol.utils.ByteUtils;
import com.brinorix.linkerlib.ble.channel.NotificationChannel;
import com.brinorix.linkerlib.ble.channel.WriteChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.TimeUnit;

public class BleChannel implements IDeviceDataChannel {
    private static final String TAG = BleChannel.class.getSimpleName();
    /**
     * Priority of fresh notifications; tails put back by read use one less, and the queue hands
     * out the lowest value first.
     */
    private static final int DEFAULT_PRIORTY = 1;
    private WriteChannel mActionSendChannel;
    private String target;
    private NotificationChannel.OnNotificationListener mOnDataNotificationListener = new NotificationChannel.OnNotificationListener() {
        @Override
        public void onNotificationRecieved(byte[] value) {
            // Each notification is queued whole; read may split it later.
            mBytesQueue.add(new PriorityData(DEFAULT_PRIORTY, value));
        }
    };

    /**
     * Battery level notifications are received here and dropped.
     */
    private NotificationChannel.OnNotificationListener mOnBatteryNotificationListener = new NotificationChannel.OnNotificationListener() {
        @Override
        public void onNotificationRecieved(byte[] value) {

        }
    };
    private boolean mIsInitialized = false;
    private BlockingQueue<PriorityData> mBytesQueue = null;
    /**
     * Shared counter that stamps every PriorityData so equal priorities come out in creation
     * order.
     */
    private final AtomicLong mOrder = new AtomicLong();

    public BleChannel(String target) {
        this.target = target;
    }

    /**
     * Retries each failed chunk up to 5 more times, 6 attempts in all. Returns the number of bytes
     * written; if a chunk still fails, stops there and returns the bytes written before it.
     */
    @Override
    public int write(byte[] bytes) {
        Log.i(TAG, "write - " + ByteUtils.byteArrary2HexString(bytes, 0, bytes.length));
        // Example: 45 bytes become chunks of 20, 20 and 5; 0 bytes give no chunks and a result of
        // 0.
        List<byte[]> mtusBytes = splitToMTUs(bytes, 20);
        byte[] sendBytes;
        boolean result = true;
        int written = 0;
        for (int i = 0; i < mtusBytes.size(); i++) {
            sendBytes = mtusBytes.get(i);
            // mActionSendChannel is set only by init, so initChannel must have succeeded before
            // any write.
            result = mActionSendChannel.write(sendBytes, null);
            // fail retry
            if (!result) {
                int retryCount = 0;
                while (!result && retryCount < 5) {
                    retryCount++;
                    result = mActionSendChannel.write(sendBytes, null);
                }
            }
            if (!result) {
                // Only whole chunks count: if the third chunk of 45 bytes fails, 40 is returned.
                return written;
            }
            written += sendBytes.length;
        }
        return written;
    }

    /**
     * Slices bytes into consecutive copies of mtus bytes, the last one shorter when the length is
     * not a multiple of mtus.
     */
    private List<byte[]> splitToMTUs(byte[] bytes, int mtus) {
        int splitGroupCount = bytes.length / mtus;
        List<byte[]> result = new ArrayList<>();
        int from = 0;
        int to = from + mtus;
        for (int i = 0; i < splitGroupCount; i++) {
            result.add(Arrays.copyOfRange(bytes, from, to));
            from = to;
            to += mtus;
        }
        // remaining bytes that do not fill a whole chunk
        if (from < bytes.length) {
            result.add(Arrays.copyOfRange(bytes, from, bytes.length));
        }
        return result;
    }

    @Override
    public int read(byte[] buffer, int bufferOffset, int numBytes, int timeoutMillis) {
        byte[] consumerValue = null;
        try {
            PriorityData data = mBytesQueue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
            if (data == null) {
                return -1;
            }
            consumerValue = data.getData();
            if (consumerValue.length < numBytes) {
                numBytes = consumerValue.length;
            } else if (consumerValue.length > numBytes) {
                byte[] leftBytes = new byte[consumerValue.length - numBytes];
                System.arraycopy(consumerValue, numBytes, leftBytes, 0, leftBytes.length);
                // Example: a 12-byte notification read with numBytes 8 copies 8 and puts back 4 at
                // priority 0, ahead of every priority 1 notification; several tails keep their own
                // order by creation stamp.
                mBytesQueue.add(new PriorityData(DEFAULT_PRIORTY - 1, leftBytes));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
        System.arraycopy(consumerValue, 0, buffer, bufferOffset, numBytes);
        Log.i(TAG, "read - " + ByteUtils.byteArrary2HexString(buffer, 0, buffer.length));
        return numBytes;
    }

    @Override
    public void initChannel() {
        init();
    }

    /**
     * Does nothing until the proxy has a BLEClientState for target, so it can be retried; once it
     * has run, later calls return at once.
     */
    private void init() {
        BLEClientState currentState = BleConnectionProxy.getInstance().getBLEClientState(target);
        if (currentState == null || mIsInitialized) {
            return;
        }
        mIsInitialized = true;
        // The queue exists before the data listener is registered, so the listener never adds to a
        // null queue.
        mBytesQueue = new PriorityBlockingQueue<>();
        // Petbit Service
        mActionSendChannel = currentState.getBLEClient()
                .addWriteChannel(UUIDs.ServiceUUIDs.RX_SERVICE_UUID, UUIDs.CharacteristicUUIDs.RX_CHAR_UUID);
        currentState.getBLEClient().addNotificationChannel(UUIDs.ServiceUUIDs.RX_SERVICE_UUID,
                UUIDs.CharacteristicUUIDs.TX_CHAR_UUID, UUIDs.DescriptorUUIDs.CCCD,
                mOnDataNotificationListener);
        // Battery Service
        currentState.getBLEClient().addNotificationChannel(UUIDs.ServiceUUIDs.BATTERY_UUID,
                UUIDs.CharacteristicUUIDs.BATTERY_CHAR_LEVEL_UUID, UUIDs.DescriptorUUIDs.CCCD,
                mOnBatteryNotificationListener);
        try {
            // The calling thread is held for one second after the channels are registered.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTarget() {
        return target;
    }

    /**
     * Inner rather than static, so each instance takes its creation stamp from the enclosing
     * channel's mOrder.
     */
    public class PriorityData implements Comparable<PriorityData> {
        private final long order = mOrder.getAndIncrement();
        private int priorty;
        private byte[] data;

        public PriorityData(int priorty, byte[] data) {
            this.priorty = priorty;
            this.data = data;
        }

        public int getPriorty() {
            return priorty;
        }

        public void setPriorty(int priorty) {
            this.priorty = priorty;
        }

        public byte[] getData() {
            return data;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        public int compareTo(PriorityData o) {
            // Equal priorities keep their arrival order.
            return priorty == o.priorty ? Long.compare(order, o.order) : priorty > o.priorty ? 1 : -1;
        }

    }
}
