package com.brinorix.petbit.http;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Adapts BaseCallBack to a CallBack listener; with a null listener, both outcomes are dropped.
 */
public class SimpleCallBack extends BaseCallBack {

    private CallBack listener;
    public SimpleCallBack(CallBack cb) {
        listener = cb;
    }

    @Override
    protected void onSuccess(NetResultBaseModel netResultBaseModel) {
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
