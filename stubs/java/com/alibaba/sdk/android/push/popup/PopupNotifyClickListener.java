// Stand-in for Aliyun push's popup module (not served): told when a notification opened the activity.
package com.alibaba.sdk.android.push.popup;

import java.util.Map;

public interface PopupNotifyClickListener {
    void onSysNoticeOpened(String title, String content, Map<String, String> extMap);
}
