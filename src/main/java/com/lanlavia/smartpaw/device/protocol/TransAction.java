/*
 * Base for request/response exchanges with the device. execute stores the callback and timeout,
 * then enqueues the action on the manager found by ARouter path. start runs the subclass's
 * onStart. onReceive returns true once a reply completes the exchange, and parse then yields the
 * result.
 */
package com.lanlavia.smartpaw.device.protocol;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.utils.MyLog;

public abstract class TransAction<T> {

    /**
     * Null until execute runs.
     */
    private TransActionCallBack callBack;
    private int timeout;

    protected ITransActionManager transActionManager;

    public TransAction(String path) {
        transActionManager = (ITransActionManager) ARouter.getInstance().build(path).navigation();
    }

    public TransActionCallBack getCallBack() {
        return callBack;
    }
    public int getTimeout() {
        return timeout;
    }

    protected abstract void onStart();

    public abstract T parse();

    public void start() {

        onStart();
    }

    public boolean hasResponse() {
        return true;
    }

    public abstract boolean onReceive(byte[] data, int offset, int length);

    protected void write(byte[] data) {
        transActionManager.write(data);
    }

    protected void clearDataQueue() {
        transActionManager.clearQueue();
    }

    public void execute(TransActionCallBack<T> callBack, int timeout) {
        this.callBack = callBack;
        this.timeout = timeout;
        transActionManager.enqueue(this);
    }
    public void execute(TransActionCallBack<T> callBack) {
        this.execute(callBack, 10);
    }

    public static abstract class TransActionCallBack<V> {
        public abstract void onResponse(V data);
        public abstract void onTimeOut();
        /**
         * Progress is only logged unless a subclass overrides this; upload actions report values
         * from 0 to 100.
         */
        public void onProgress(int progress) {
            MyLog.i("TransActionCallBack", "onProgress - " + progress);
        }
    }
}
