/*
 * Models one request-and-reply exchange with a single device. execute stores the callback and
 * timeout and queues the exchange; the manager later calls start, feeds incoming 20-byte frames to
 * onReceive until it returns true, then calls parse and hands the result to onResponse, or calls
 * onTimeOut when no frame arrives within the timeout.
 */
package com.brinorix.device_handler.device.protocol;

import android.util.Log;

import com.brinorix.device_handler.device.protocol.v10.TransActionManager;

public abstract class TransAction<T> {

    protected ITransActionManager transActionManager;

    public static abstract class TransActionCallBack<V> {
        public void onProgress(int progress) {
            Log.i("TransActionCallBack", "onProgress - " + progress);
        }

        public abstract void onResponse(V v);

        public abstract void onTimeOut();
    }

    private TransActionCallBack callBack;
    /**
     * Seconds; the manager multiplies it by 1000 to set the deadline.
     */
    private int timeout;
    private String targetBleId;

    public TransActionCallBack getCallBack() {
        return callBack;
    }

    public int getTimeout() {
        return timeout;
    }

    public void start() {
        this.onStart();
    }

    protected abstract void onStart();

    protected void write(byte[] data) {
        this.transActionManager.write(this.targetBleId, data);
    }

    protected void clearDataQueue() {
        // Drops queued outgoing frames for every device, not only this target.
        this.transActionManager.clearQueue();
    }

    public abstract boolean onReceive(byte[] data, int offset, int len);

    public String getTargetBleId() {
        return targetBleId;
    }

    public void execute(TransActionCallBack<T> callBack, int timeout) {
        this.callBack = callBack;
        this.timeout = timeout;
        this.transActionManager.enqueue(this);
    }

    public void execute(TransActionCallBack<T> callBack) {
        // Defaults to a 10-second timeout.
        execute(callBack, 10);
    }

    public TransAction(String path, String bleId) {
        this.transActionManager = TransActionManager.getInstance();
        this.targetBleId = bleId;
    }

    public abstract T parse();

    public boolean hasResponse() {
        return true;
    }

}
