/*
 * Builds a view for a system message by inflating a text layout, then filling its time and content
 * text fields from the message.
 */
package com.brinorix.petbit.user.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbit.user.bean.SystemMsg;

public class TextMsgView implements ISysMsgView {
    @Override
    public View createView(Context context, SystemMsg msg){
        View view = LayoutInflater.from(context).inflate(R.layout.view_text_msg, null);
        TextView time_tv = (TextView) view.findViewById(R.id.time_tv);
        // When the time or content is empty, the field keeps whatever text the layout already
        // gives it instead of being set to an empty string.
        if(!TextUtils.isEmpty(msg.getTimeStr(context))) {
            time_tv.setText(msg.getTimeStr(context));
        }
        TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
        if(!TextUtils.isEmpty(msg.getContent())) {
            content_tv.setText(msg.getContent());
        }
        return view;
    }
}
