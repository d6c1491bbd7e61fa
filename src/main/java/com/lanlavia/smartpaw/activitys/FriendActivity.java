package com.lanlavia.smartpaw.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CommonPagerAdapter;
import com.lanlavia.smartpaw.fragments.FriendListFragment;
import com.lanlavia.smartpaw.fragments.MessageListFragment;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.smarttablayout.SmartTabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的 - 好友列表
 */
public class FriendActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView imgLeft;
    private ImageView imgFriendDot;
    private ImageView imgMessageDot;
    private RelativeLayout relFriend;
    private RelativeLayout relMessage;
    private ViewPager viewPagerFriend;
    private SmartTabLayout viewpagertab;
    private FriendListFragment friendListFragment;
    private MessageListFragment messageListFragment;

    private List<Fragment> fragments = new ArrayList<>();
    private boolean isMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);
        StatusBarUtil.setStatusBar(this);
        viewpagertab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPagerFriend = (ViewPager) findViewById(R.id.viewPagerFriend);
        relFriend = (RelativeLayout) findViewById(R.id.relFriend);
        relMessage = (RelativeLayout) findViewById(R.id.relMessage);

        relFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPagerFriend.getCurrentItem() != 0) {
                    viewPagerFriend.setCurrentItem(0);
                }
            }
        });
        relMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPagerFriend.getCurrentItem() != 1) {
                    viewPagerFriend.setCurrentItem(1);
                }
            }
        });

        fragments.add(friendListFragment = new FriendListFragment());
        fragments.add(messageListFragment = new MessageListFragment());
        messageListFragment.setParentViewPager(viewPagerFriend);

        viewPagerFriend.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), fragments));
        viewpagertab.setViewPager(viewPagerFriend);

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        imgLeft.setOnClickListener(this);

        imgMessageDot = (ImageView) findViewById(R.id.imgMessageDot);
        imgFriendDot = (ImageView) findViewById(R.id.imgFriendDot);

        if (SharedPreferencesUtil.isNewFriendRead(this)) {
            imgFriendDot.setVisibility(View.INVISIBLE);
        } else {
            imgFriendDot.setVisibility(View.VISIBLE);
        }

        updateRecentMsg();

        isMessage = getIntent().getBooleanExtra("isMessage", false);
        if (isMessage) {
            viewPagerFriend.setCurrentItem(1);
        }

        register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregister();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
        }
    }

    /**
     * 更新最近会话状态
     */
    private void updateRecentMsg() {
        SmartPawMessageImpl.getInstance().queryRecentContacts(new SmartPawMessageImpl.OnQueryRecentContactListener() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result != null) {
                    for (RecentContact recent : result) {
                        if (recent.getUnreadCount() > 0) {
                            imgMessageDot.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    imgMessageDot.setVisibility(View.INVISIBLE);
                } else {
                    imgMessageDot.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_badge")) {
                imgFriendDot.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_read")) {
                imgFriendDot.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_recent_message_status")) {
                updateRecentMsg();
            }
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanlavia.smartpaw.action_new_friend_badge");
        filter.addAction("com.lanlavia.smartpaw.action_new_friend_read");
        filter.addAction("com.lanlavia.smartpaw.action_recent_message_status");
        registerReceiver(receiver, filter);
    }

    private void unregister() {
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,SessionTypeEnum.None);
    }
}
