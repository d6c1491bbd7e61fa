// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the outcome of a request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
