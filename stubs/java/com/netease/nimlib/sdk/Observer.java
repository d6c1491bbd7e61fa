// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): what an observer of the client hears.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
