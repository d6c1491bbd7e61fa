// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): whether a message was sent (Out) or received (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
