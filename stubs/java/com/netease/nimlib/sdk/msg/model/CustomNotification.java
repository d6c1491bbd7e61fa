// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): a notification that is not kept as a message.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    private String sessionId;
    private String content;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CustomNotification{" + sessionId + ": " + content + "}";
    }
}
