package com.brinorix.petbit.user.ui;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.manager.NewFriendMsgManager;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.brinorix.petbit.user.bean.SystemMsg;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.ui.widget.TextMsgView;

import java.util.List;

/**
 * The system messages, newest first. Opening the screen marks them read, here and on the server.
 */
public class SystemMsgActivity extends ActivityBase {

    private ISystemMessageManager mISystemMessageManager;

    private LinearLayout mMsgLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_msg;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.system_notify);
        mMsgLayout = (LinearLayout) findViewById(R.id.msg_layout);
        mISystemMessageManager = ARouter.getInstance().navigation(ISystemMessageManager.class);
        List<SystemMsg> messages = mISystemMessageManager.listMessages();
        if (messages != null) {
            for (SystemMsg msg : messages) {
                if (msg.getType() == SystemMsg.TEXT) {
                    mMsgLayout.addView(new TextMsgView().createView(this, msg));
                }
            }
        }
        mISystemMessageManager.readedMsg();
        NewFriendMsgManager.getInstance().hasReadSystemMsg();
    }

    @Override
    protected void initListens() {
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
