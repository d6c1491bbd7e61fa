// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): an account's last message with one contact and
// how many of that contact's messages it has not read.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * Message fields come from the message last passed to update (null, 0, "" or undef before any);
 * getContent gives a text message's text and otherwise its type's tip.
 */
public class RecentContact implements Serializable {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private IMMessage recent;
    private int unreadCount;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    public void update(IMMessage message, int unreadCount) {
        this.recent = message;
        this.unreadCount = unreadCount;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return recent == null ? null : recent.getFromAccount();
    }

    public String getRecentMessageId() {
        return recent == null ? null : recent.getUuid();
    }

    public MsgTypeEnum getMsgType() {
        return recent == null ? MsgTypeEnum.undef : recent.getMsgType();
    }

    public MsgStatusEnum getMsgStatus() {
        return recent == null ? null : recent.getStatus();
    }

    public String getContent() {
        if (recent == null) {
            return "";
        }
        return recent.getMsgType() == MsgTypeEnum.text ? recent.getContent() : recent.getMsgType().getSendMessageTip();
    }

    public MsgAttachment getAttachment() {
        return recent == null ? null : recent.getAttachment();
    }

    public long getTime() {
        return recent == null ? 0 : recent.getTime();
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
