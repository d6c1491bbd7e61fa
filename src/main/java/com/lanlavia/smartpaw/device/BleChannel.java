/*
 * Carries raw bytes to and from the device over BLE. init creates a priority queue and registers a
 * write channel and notification channels with BLEClient. Each data notification is queued. read
 * drains the queue with a timeout and puts back any bytes the caller had no room for, so they come
 * out before newer packets. write splits outgoing data into 20-byte packets and sends them in
 * order with retries.
 */
package com.lanlavia.smartpaw.device;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.device.protocol.utils.ByteUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.brinorix.linkerlib.ble.BLEClient;
import com.brinorix.linkerlib.ble.channel.NotificationChannel;
import com.brinorix.linkerlib.ble.channel.WriteChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registered as a router provider so other code can obtain this channel by path.
 */
@Route(path = "/device/BleChannel")
public class BleChannel implements IDeviceDataChannel {
    private static final String TAG = BleChannel.class.getSimpleName();
    private static final int DEFAULT_PRIORTY = 1;

    /**
     * Created in init; both read and the data notification listener use it.
     */
    private BlockingQueue<PriorityData> mBytesQueue;

    /**
     * Stamps each PriorityData with an increasing number, used as the tie-break in compareTo.
     */
    private final AtomicLong mSeq = new AtomicLong();

    /**
     * Set by initChannels, so init must run before any write.
     */
    private WriteChannel mActionSendChannel;

    @Override
    public int write(byte[] data) {
    	MyLog.i(TAG, "write - " + ByteUtils.byteArrary2HexString(data, 0, data.length));

        // Example: 45 bytes become packets of 20, 20 and 5 bytes; an empty array gives no packets
        // and write returns 0.
        List<byte[]> dataList = splitToMTUs(data, 20);
        for(int i = 0; i < dataList.size(); i++) {
            boolean res = mActionSendChannel.write(dataList.get(i), null);
            if(!res) {
                // Retry a failed packet up to 5 times
                int retryCount = 0;
                // After the retries a packet that still fails aborts the write with -1.
                while(!res && retryCount < 5) {
                    res = mActionSendChannel.write(dataList.get(i), null);
                    retryCount++;
                }
                if (!res) {
                    // Packets before the failing one have already gone out when -1 is returned.
                    return -1;
                }
            }
        }
        // Returns the full length once every packet has been written.
        return data.length;
    }

    private List<byte[]> splitToMTUs(byte[] array, int max) {
        // x counts whole packets and the tail check below adds the remainder. A length that is an
        // exact multiple, such as 40 with max 20, yields just two packets.
        int x = array.length / max;
        int lower = 0;
        int upper = 0;
        List<byte[]> list = new ArrayList<>();
        for (int i = 0; i < x; i++) {
            upper = upper + max;
            list.add(Arrays.copyOfRange(array, lower, upper));
            lower = upper;
        }
        if (upper < array.length){
            lower = upper;
            upper = array.length;
            list.add(Arrays.copyOfRange(array, lower, upper));
        }
        return list;
    };

    @Override
    public int read(byte[] data, int offset, int len, int timeout) {
        byte[] bytes = null;
        int pos = len;
        try {
            // timeout is in milliseconds; a null result means nothing arrived in time.
            PriorityData priorityData = mBytesQueue.poll(timeout, TimeUnit.MILLISECONDS);
            if (priorityData == null) {
                return -1;
            }
            bytes = priorityData.data;
            // Example: a 30-byte packet read with len 20 returns 20 and requeues the last 10
            // bytes; a 12-byte packet returns 12.
            if (bytes.length < pos) {
                pos = bytes.length;
            }else if (bytes.length > pos){
                // Put the unread rest back with higher priority
                byte[] remainBytes = new byte[bytes.length - pos];
                System.arraycopy(bytes, pos, remainBytes, 0, remainBytes.length);
                // Priority 0 sorts ahead of the priority 1 given to fresh notifications, so the
                // leftover is read next.
                mBytesQueue.add(new PriorityData(0, remainBytes));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            pos = -1;
            return pos;
        }
        System.arraycopy(bytes, 0, data, offset, pos);
        // The log dumps the whole destination buffer, not only the bytes just copied.
        MyLog.i(TAG, "read - " + ByteUtils.byteArrary2HexString(data, 0, data.length));
        return pos;
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
        // The queue must exist before initChannels registers the listener that fills it.
        mBytesQueue = new PriorityBlockingQueue<>();
        initChannels();
    }

    private void initChannels(){
        mActionSendChannel = BLEClient.getInstance().addWriteChannel(
                UUIDs.ServiceUUIDs.RX_SERVICE_UUID,
                UUIDs.CharacteristicUUIDs.RX_CHAR_UUID);
        // Device-to-phone data arrives as notifications on TX_CHAR_UUID, in the same service used
        // for writing.
        BLEClient.getInstance().addNotificationChannel(
                UUIDs.ServiceUUIDs.RX_SERVICE_UUID,
                UUIDs.CharacteristicUUIDs.TX_CHAR_UUID,
                UUIDs.DescriptorUUIDs.CCCD,
                mOnDataNotificationListener);
        BLEClient.getInstance().addNotificationChannel(
                UUIDs.ServiceUUIDs.BATTERY_UUID,
                UUIDs.CharacteristicUUIDs.BATTERY_CHAR_LEVEL_UUID,
                UUIDs.DescriptorUUIDs.CCCD,
                mOnBatteryNotificationListener);
    }

    private NotificationChannel.OnNotificationListener mOnDataNotificationListener = new NotificationChannel.OnNotificationListener() {
        @Override
        public void onNotificationRecieved(byte[] data) {
            mBytesQueue.add(new PriorityData(DEFAULT_PRIORTY, data));
        }
    };

    /**
     * Battery notifications are subscribed to, but their bytes are neither queued nor stored.
     */
    private NotificationChannel.OnNotificationListener mOnBatteryNotificationListener = new NotificationChannel.OnNotificationListener() {
        @Override
        public void onNotificationRecieved(byte[] data) {
        }
    };

    /**
     * Queue entry that pairs bytes with a priority and a creation sequence number.
     */
    public class PriorityData implements Comparable<PriorityData>{

        private int priorty;
        private byte[] data;
        private final long seq;

        public PriorityData(int priorty, byte[] data){
            this.priorty = priorty;
            this.data = data;
            this.seq = mSeq.getAndIncrement();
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
        public int compareTo(@NonNull PriorityData priorityData) {
            // The queue hands out the smallest priorty first, and equal priorties in arrival order.
            if (priorty == priorityData.priorty) {
                return seq == priorityData.seq ? 0 : (seq > priorityData.seq ? 1 : -1);
            }
            return priorty > priorityData.priorty ? 1 : -1;
        }
    }

}
