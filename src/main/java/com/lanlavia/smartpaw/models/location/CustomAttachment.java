/*
 * Subclasses supply packData and parseData. toJson wraps packData's object together with the type,
 * and fromJson skips parseData when data is null.
 */
package com.lanlavia.smartpaw.models.location;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * The app's own message attachment: it travels as {"type": type, "data": {...}} (CustomAttachParser.packData) and
 * the receiver reads it back through CustomAttachParser.
 */
public abstract class CustomAttachment implements MsgAttachment {

    protected int type;

    /**
     * The constructor is package-private, so only classes in this package can extend this type.
     */
    CustomAttachment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Null data leaves every field at its default instead of calling parseData.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
