/*
 * Lets the user pick one friend to forward an IM message to. Friends load from the local database
 * into a sectioned list, and a column of letter labels jumps to each section. Confirm forwards the
 * message from the "msg" extra to the chosen friend's uid and then closes the screen. Back only
 * closes it.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.ChooseFriendListAdapter;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.sqlite.FriendsDBUtil;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class ChooseFriendActivity extends ActivityBase {
    private LinearLayout lilLetters;
    private PinnedSectionListView list;


    private ChooseFriendListAdapter adapter;


    /**
     * The message to forward, read from the intent's "msg" extra. When it is null, confirm just
     * closes the screen.
     */
    private IMMessage message;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_friend;
    }

    @Override
    protected void initWidgets() {

        message = (IMMessage) getIntent().getSerializableExtra("msg");

        mTitleBar.getTitleView().setText(R.string.transpond_friend_str);
        mTitleBar.getRightButton().setText(R.string.confirm_str);
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        lilLetters = (LinearLayout) findViewById(R.id.lilLetters);
        list = (PinnedSectionListView) findViewById(R.id.list);
        // The adapter starts with an empty list and is filled by updateData after it is attached
        // to the list.
        adapter = new ChooseFriendListAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, new ArrayList<FriendModel>());
        List<FriendModel> friendModels = FriendsDBUtil.getInstance().getFriends(this);
        list.setAdapter(adapter);
        adapter.updateData(friendModels);
        // The letters are read after updateData, so they match the friends just loaded.
        initLetters(adapter.getLetters());
    }

    private void initLetters(List<String> letters) {
        // Old labels are removed first, so calling this again does not add duplicates.
        lilLetters.removeAllViews();
        if (letters != null) {
            for (int i = 0; i < letters.size(); i++) {
                // The listener needs an effectively final copy of i, so index holds it.
                final int index = i;
                TextView tv = new TextView(this);
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_0072ff));
                tv.setTextSize(12);
                tv.setText("" + letters.get(i));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selects the row after the section's start. If section 2 starts at
                        // position 10, the list jumps to 11.
                        list.setSelection(adapter.getSectionPosition(index) + 1);
                    }
                });
                lilLetters.addView(tv);
            }
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getRightButton().setOnClickListener(this);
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
        switch (v.getId()){
            case R.id.imgLeft:
                finish();
                break;
            case R.id.btnRight:
                // Forwarding needs both a message and a chosen uid above zero. The uid is passed
                // as a string, so 42 becomes "42".
                if (message != null && adapter.getChooseUid() > 0){
                    SmartPawMessageImpl.getInstance().transpondMessage(message,String.valueOf(adapter.getChooseUid()));
                    // Logs the content, session id and target uid at error level.
                    MyLog.e("------->",message.getContent()+","+message.getSessionId()+","+adapter.getChooseUid());
                }
                finish();
                break;
        }

    }

}
