// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): a request's answer, handed to its callback on the main thread as the SDK does.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private final int code;
    private final T result;

    public InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    // onException is never called here, though the SDK calls it for a request that
                    // throws.
                    callback.onFailed(code);
                }
            }
        });
    }
}
