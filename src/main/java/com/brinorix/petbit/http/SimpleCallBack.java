/*
 * Adapts BaseCallBack to a CallBack listener, forwarding success to onSuccess and failure to
 * onError with the same message. A null listener makes both hooks no-ops.
 */
package com.brinorix.petbit.http;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class SimpleCallBack<T extends NetResultBaseModel> extends BaseCallBack<T> {

    private CallBack<T> listener;
    public SimpleCallBack(CallBack<T> cb) {
        listener = cb;
    }

    @Override
    protected void onSuccess(T netResultBaseModel) {
        if (null != listener) {
            listener.onSuccess(netResultBaseModel);
        }
    }

    @Override
    protected void onFail(String message) {
        if (null != listener) {
            listener.onError(message);
        }
    }
}
