package com.brinorix.petbit.user.ui;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.UserModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.brinorix.petbit.user.bean.BlackList;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * The users the account has blocked; each row can be taken off the list.
 */
public class BlackListActivity extends ActivityBase {

    private IUserAccountManager mIUserAccountManager;

    private LinearLayout mBlackListLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.black_list_str);
        mBlackListLayout = (LinearLayout) findViewById(R.id.black_list_layout);
        mIUserAccountManager = ARouter.getInstance().navigation(IUserAccountManager.class);
        mIUserAccountManager.listBlack(new CallBack<BlackList>() {
            @Override
            public void onSuccess(BlackList response) {
                if (response.getData() != null) {
                    for (UserModel user : response.getData()) {
                        addUserView(user);
                    }
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void addUserView(final UserModel user) {
        final View item = LayoutInflater.from(this).inflate(R.layout.item_black_user, mBlackListLayout, false);
        ((TextView) item.findViewById(R.id.black_user_name)).setText(user.username);
        item.findViewById(R.id.black_user_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIUserAccountManager.removeBlack(user.uid, new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel response) {
                        mBlackListLayout.removeView(item);
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            }
        });
        mBlackListLayout.addView(item);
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
