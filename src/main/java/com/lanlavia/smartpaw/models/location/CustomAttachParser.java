/*
 * Converts NIM custom attachment JSON to attachment objects and builds that JSON. parse reads an
 * integer type and a payload, taking the nested data object when present and the whole object
 * otherwise. Only type MyLocation yields a MyLocationAttachment2; any other type, or any parse
 * failure, returns null. packData writes the same layout.
 */
package com.lanlavia.smartpaw.models.location;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        boolean useCustomAttachment = false;
        CustomAttachment attachment = null;
        MyLocationAttachment2 customAttachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            // A missing type field makes this unboxing throw, and invalid JSON throws in
            // parseObject; both reach the catch, so parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data;
            // Example: {"type":1,"data":{...}} passes the inner object on, while a message without
            // data passes the whole object, type included.
            if (object.containsKey(KEY_DATA)) {
                data = object.getJSONObject(KEY_DATA);
            } else {
                data = object;
            }
            switch (type) {
                case CustomAttachmentType.MyLocation:
                    customAttachment = new MyLocationAttachment2(data);
                    break;
                default:
                    if (useCustomAttachment) {
                        attachment.fromJson(data);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 只有位置消息会被解析，其他类型返回 null
        return customAttachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }

        return object.toJSONString();
    }
}
