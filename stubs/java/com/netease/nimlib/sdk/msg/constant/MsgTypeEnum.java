// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the kind of a message, with the tip shown for it in place of its content.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef(""), text(""), image("[图片]"), audio("[语音]"), video("[视频]"), location("[位置]"), file("[文件]"),
    notification("[通知]"), tip(""), custom("[自定义消息]");

    private final String sendMessageTip;

    MsgTypeEnum(String sendMessageTip) {
        this.sendMessageTip = sendMessageTip;
    }

    public String getSendMessageTip() {
        return sendMessageTip;
    }
}
