// Stand-in for Aliyun push's popup module (not served). A notification opens the activity with the
// extras "title", "summary" and "ext" (a JSON object of string values); onCreate hands them to the
// listener. An intent without them was not opened from a notification and is passed over.
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PopupNotifyClick {
    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public void onCreate(Activity activity, Intent intent) {
        if (intent == null || (!intent.hasExtra("title") && !intent.hasExtra("ext"))) return;
        Map<String, String> ext = new HashMap<>();
        String json = intent.getStringExtra("ext");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ext.put(key, object.getString(key));
                }
            } catch (JSONException e) {
                return;
            }
        }
        listener.onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), ext);
    }
}
