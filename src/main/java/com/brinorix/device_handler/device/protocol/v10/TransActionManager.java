/*
 * Runs all device traffic through one shared instance and two background threads that init starts.
 * The data thread sends queued frames one at a time, moving dataChannel to the cached channel of
 * each frame's device. The action thread runs one transaction at a time and reads 20-byte frames
 * from whichever channel dataChannel holds, giving each frame to the passive handler registered
 * for its command code or else to the current transaction. Results and timeouts reach callbacks on
 * the main looper. The queues exist only after init, so write and enqueue must follow it.
 */
package com.brinorix.device_handler.device.protocol.v10;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;

import com.brinorix.device_handler.device.BleConnectionProxy;
import com.brinorix.device_handler.device.DeviceChannel;
import com.brinorix.device_handler.device.IDeviceDataChannel;
import com.brinorix.device_handler.device.protocol.Action;
import com.brinorix.device_handler.device.protocol.ITransActionManager;
import com.brinorix.device_handler.device.protocol.PassiveAction;
import com.brinorix.device_handler.device.protocol.TransAction;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Also the older protocol stack's manager (com.lanlavia.smartpaw.device.protocol): its transactions
 * go through this one queue to the tag the older screens last connected through BleConnectionProxy,
 * and its frames to the device of the transaction running.
 */
public class TransActionManager implements ITransActionManager, com.lanlavia.smartpaw.device.protocol.ITransActionManager {

    /**
     * One outgoing frame paired with the id of the device it goes to.
     */
    static class Data {
        byte[] bytes;
        String bleId;

        public Data(byte[] bytes, String bleId) {
            this.bytes = bytes;
            this.bleId = bleId;
        }
    }

    private static TransActionManager sInstance;


    /**
     * Transactions wait here in order; the action thread takes the next only when none is current.
     */
    private BlockingQueue<TransAction> transActionBlockingQueue;

    private BlockingQueue<Data> dataBlockingQueue;

    /**
     * Null when idle; set and cleared on the action thread, while write(byte[]) reads it from the
     * caller's thread.
     */
    private TransAction currentTransAction;

    private Handler mainThreadHandler;

    private boolean isRunning = true;

    private HashMap<String, IDeviceDataChannel> channelHashMap = new HashMap<>();

    /**
     * Maps command code to handler; registering another handler for the same code replaces the
     * earlier one.
     */
    private SparseArray<PassiveAction> passiveActions = new SparseArray<>();

    /**
     * Uptime in milliseconds after which the current transaction times out.
     */
    private long expiredTime = 0;

    public static TransActionManager getInstance() {
        if (sInstance == null) {
            synchronized (TransActionManager.class) {
                if (sInstance == null) {
                    sInstance = new TransActionManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void write(String mac, byte[] data) {
        // The queue has no set capacity, so put does not wait for space; an interrupt drops the
        // frame after printing the trace.
        try {
            dataBlockingQueue.put(new Data(data, mac));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enqueue(TransAction transaction) {
        try {
            transActionBlockingQueue.put(transaction);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearQueue() {
        // The null check lets this run before init; once the queues exist, pending frames for
        // every device are dropped.
        if (dataBlockingQueue != null) {
            dataBlockingQueue.clear();
        }
    }

    @Override
    public void register(PassiveAction action) {
        int[] cmds = action.listenOn();
        for (int cmd : cmds) {
            passiveActions.put(cmd, action);
        }
    }

    @Override
    public void enqueue(final com.lanlavia.smartpaw.device.protocol.TransAction older) {
        // The device is fixed to whichever one BleConnectionProxy reports as last connected when
        // the wrapper is built, not when it runs.
        final TransAction<Object> action = new TransAction<Object>(null, BleConnectionProxy.getInstance().getLastConnected()) {
            @Override
            protected void onStart() {
                older.start();
            }

            @Override
            public boolean onReceive(byte[] data, int offset, int len) {
                return older.onReceive(data, offset, len);
            }

            @Override
            public Object parse() {
                return older.parse();
            }

            @Override
            public boolean hasResponse() {
                return older.hasResponse();
            }
        };
        // Callbacks are forwarded only when the older transaction has one, and its timeout is
        // kept.
        final com.lanlavia.smartpaw.device.protocol.TransAction.TransActionCallBack callBack = older.getCallBack();
        action.execute(new TransAction.TransActionCallBack<Object>() {
            @Override
            public void onProgress(int progress) {
                if (callBack != null) callBack.onProgress(progress);
            }

            @Override
            public void onResponse(Object o) {
                if (callBack != null) callBack.onResponse(o);
            }

            @Override
            public void onTimeOut() {
                if (callBack != null) callBack.onTimeOut();
            }
        }, older.getTimeout());
    }

    @Override
    public void register(final com.lanlavia.smartpaw.device.protocol.PassiveAction older) {
        getInstance().register(new PassiveAction(null) {
            @Override
            public int[] listenOn() {
                return older.listenOn();
            }

            @Override
            public void onReceive(byte[] data, int offset, int len) {
                older.onReceive(data, offset, len);
            }
        });
    }

    @Override
    public void write(byte[] data) {
        TransActionManager manager = getInstance();
        TransAction current = manager.currentTransAction;
        // Older-stack frames follow the running transaction's device, or the last connected device
        // when none is running.
        manager.write(current != null ? current.getTargetBleId() : BleConnectionProxy.getInstance().getLastConnected(), data);
    }

    private void refreshExpiredTime() {
        // Timeout seconds become milliseconds from now: a timeout of 10 at uptime 5000 gives
        // 15000.
        expiredTime = currentTransAction.getTimeout() * 1000 + SystemClock.uptimeMillis();
    }

    @Override
    public void init(Context context) {
        // Each MainActivity start calls this; a second pair of threads would race for the current
        // transaction, so the threads are started once.
        if (mainThreadHandler != null) {
            return;
        }
        transActionBlockingQueue = new LinkedBlockingQueue<>();
        dataBlockingQueue = new LinkedBlockingQueue<>();
        mainThreadHandler = new Handler(Looper.getMainLooper());


        Thread dataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        // Waiting at most 100 ms lets the loop recheck isRunning even while no
                        // frame is queued.
                        Data data = dataBlockingQueue.poll(100, TimeUnit.MILLISECONDS);
                        if (data != null && data.bytes != null) {
                            // Same device, compared ignoring case: the channel is re-initialised
                            // before each write; another device: dataChannel moves to that
                            // device's cached channel, which also moves where the action thread
                            // reads.
                            if (dataChannel != null) {
                                if (!dataChannel.getTarget().equalsIgnoreCase(data.bleId)) {
                                    dataChannel = getDataChannel(data.bleId);
                                } else {
                                    dataChannel.initChannel();
                                }
                            } else {
                                dataChannel = getDataChannel(data.bleId);
                            }
                            dataChannel.write(data.bytes);
                        }
                        // Spaces writes at least 30 ms apart.
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dataThread.setName("TransAction - dataThread");
        dataThread.start();

        Thread translationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                expiredTime = 0;
                while (isRunning) {
                    try {
                        Thread.sleep(30);
                        if (currentTransAction == null) {
                            // Waits at most 100 ms so a quiet queue still leaves time to read
                            // incoming frames below.
                            currentTransAction = transActionBlockingQueue.poll(100, TimeUnit.MILLISECONDS);
                            if (currentTransAction != null) {
                                // The deadline is set before start, so time spent in onStart
                                // counts toward the timeout.
                                refreshExpiredTime();
                                if (currentTransAction != null) {
                                    currentTransAction.start();
                                }

                                // A transaction without a reply is dropped right after start, so
                                // its callback gets neither onResponse nor onTimeOut.
                                if (currentTransAction != null && !currentTransAction.hasResponse()) {
                                    currentTransAction = null;
                                }
                            }
                        } else {
                            if (SystemClock.uptimeMillis() > expiredTime) {
                                // The callback is taken before currentTransAction is cleared
                                // because the posted runnable runs later on the main thread.
                                TransAction.TransActionCallBack callBack = currentTransAction.getCallBack();
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null) {
                                            callBack.onTimeOut();
                                        }
                                    }
                                });
                                currentTransAction = null;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A local copy keeps the same channel for this read and the target check,
                    // since the data thread may reassign dataChannel.
                    IDeviceDataChannel deviceDataChannel = dataChannel;
                    byte[] bytes = new byte[20];
                    // With no channel yet or a failed read, the loop skips dispatch and goes round
                    // again.
                    if (readData(deviceDataChannel, bytes, 0, 20) == -1) {
                        continue;
                    }
                    int cmd = Action.getCommandCode(bytes);
                    // Passive handlers take precedence: a frame whose command code has one never
                    // reaches the current transaction.
                    PassiveAction action = passiveActions.get(cmd);
                    if (action != null) {
                        action.onReceive(bytes, 0, 20);
                    } else {
                        // Only frames from the transaction's own device count, compared ignoring
                        // case; each one pushes the deadline back by the full timeout.
                        if (currentTransAction != null && currentTransAction.getTargetBleId().equalsIgnoreCase(deviceDataChannel.getTarget())) {
                            refreshExpiredTime();
                            // onReceive returning true means the reply is complete: parse runs on
                            // this thread and only the result is passed to the main thread.
                            if (currentTransAction.onReceive(bytes, 0, 20)) {
                                TransAction.TransActionCallBack callBack = currentTransAction.getCallBack();
                                Object result = currentTransAction.parse();
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null) {
                                            callBack.onResponse(result);
                                        }
                                    }
                                });
                                currentTransAction = null;
                            }
                        }
                    }
                }
            }
        });
        translationThread.setName("TransAction - actionThread");
        translationThread.start();
    }

    protected IDeviceDataChannel dataChannel;

    /**
     * Called only from the data thread; the first use of an id builds and initialises its channel,
     * later uses return the cached one.
     */
    private IDeviceDataChannel getDataChannel(String mac) {
        if (!channelHashMap.containsKey(mac)) {
            DeviceChannel channel = new DeviceChannel(mac);
            channel.initChannel();
            channelHashMap.put(mac, channel);
        }
        return channelHashMap.get(mac);
    }

    /**
     * Keeps reading into the next free offset until readLength bytes arrive, so reads of 12 and
     * then 8 fill a 20-byte frame; any negative read returns -1 and the partial bytes are dropped,
     * and a read of 0 just tries again.
     */
    private int readData(IDeviceDataChannel mDeviceDataChannel, byte[] readBuffer, int readOffset, int readLength) {
        if (mDeviceDataChannel == null) {
            return -1;
        }

        int readLenOnce;
        int readLenTot = 0;
        while (readLength > readLenTot) {
            readLenOnce = mDeviceDataChannel.read(readBuffer, readOffset + readLenTot, readLength - readLenTot, 20);
            if (readLenOnce < 0) {
                return -1;
            }
            readLenTot += readLenOnce;
        }

        return readLength;
    }

}
