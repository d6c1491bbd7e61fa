// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the state of a message (sent ones: sending, success, fail; received ones: unread, read).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft, sending, success, fail, read, unread
}
