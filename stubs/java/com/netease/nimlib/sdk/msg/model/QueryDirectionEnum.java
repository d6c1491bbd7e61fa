// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): which way from the anchor a history query reads.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
