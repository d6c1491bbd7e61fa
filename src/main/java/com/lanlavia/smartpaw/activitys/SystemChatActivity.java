/*
 * Shows a system account's message history, read from local chat storage, as plain text rows. The
 * title comes from the system friend stored for the "fuid" extra. The query's callback turns each
 * message into a line and sets a new adapter. An empty result shows the empty notice instead.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.SystemFriendModel;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a system account (the "fuid" extra, a non-numeric id), oldest first; they are read only.
 */
public class SystemChatActivity extends ActivityBase {

    private ListView lvSystemMsgs;
    private TextView txtEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_chat;
    }

    @Override
    protected void initWidgets() {
        String fuid = getIntent().getStringExtra("fuid");
        // If no system friend is stored for the id, the raw fuid becomes the title.
        SystemFriendModel model = FriendsDBUtil.getInstance().getSystemFriend(this, fuid);
        mTitleBar.getTitleView().setText(model != null ? model.username : fuid);
        lvSystemMsgs = (ListView) findViewById(R.id.lvSystemMsgs);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);
        SmartPawMessageImpl.getInstance().queryMessage(fuid, new SmartPawMessageImpl.OnQueryMessageListener() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                List<String> texts = new ArrayList<>();
                if (result != null) {
                    for (IMMessage message : result) {
                        // Text messages show their content. Other kinds show their type's send tip
                        // in place of a body.
                        texts.add(message.getMsgType() == MsgTypeEnum.text ? message.getContent()
                                : message.getMsgType().getSendMessageTip());
                    }
                }
                lvSystemMsgs.setAdapter(new ArrayAdapter<>(SystemChatActivity.this, android.R.layout.simple_list_item_1, texts));
                txtEmpty.setVisibility(texts.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLeft) {
            finish();
        }
    }
}
