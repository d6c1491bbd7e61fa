// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): reads a custom attachment from its JSON.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
