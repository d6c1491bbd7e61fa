// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the state of a message's attached file.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
