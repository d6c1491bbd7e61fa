/*
 * One system message: a type, a payload and a unix timestamp. Content and a formatted time come
 * from the payload and from DateUtil.
 */
package com.brinorix.petbit.user.bean;

import android.content.Context;

import com.lanlavia.smartpaw.utils.DateUtil;

public class SystemMsg {
    public static final int TEXT = 0;

    private int type;
    private SystemMsgData data;
    private int time;

    public SystemMsgData getData() {
        return data;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        // Returns null when the message has no payload.
        if (data != null)
            return data.getText();
        return null;
    }

    public String getTimeStr(Context context) {
        // time is treated as unix time and formatted by DateUtil for the given context.
        return DateUtil.getTimeForUnixTime(context, time);
    }

    public int getTime() {
        return time;
    }
}
