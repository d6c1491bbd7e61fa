// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the codes a request answers with.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_UNAUTHORIZED = 401;
    int RES_EXCEPTION = 1000;
}
