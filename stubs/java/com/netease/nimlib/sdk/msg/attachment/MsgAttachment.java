// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): what a message carries beside its text.
// A custom attachment travels as toJson(false) and the receiver's registered parser reads it back.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
