// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the kind of a conversation.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team, System
}
