/*
 * Settings screen with a black list entry and a logout button. Logout first asks the account
 * module to end the session on the server. Whether that call succeeds or fails, loggedOut hides
 * the progress dialog, logs out through the application and closes the screen.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.user.ui.BlackListActivity;
import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.ActivityBase;

/**
 * The user's settings: the black list, and logging out. Logging out ends the login on the server,
 * clears it here (the screens listening for action_logout close) and leads to the login page.
 */
public class SettingActivity extends ActivityBase {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.setting_str);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.lilBlackList).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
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
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.lilBlackList:
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.btnLogout:
                // The progress dialog stays up until either callback reaches loggedOut.
                showProgress();
                mIUserAccountManager.logout(new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        loggedOut();
                    }

                    @Override
                    public void onError(String message) {
                        // A failed server call still logs the user out here, so logout never gets
                        // stuck on the network.
                        loggedOut();
                    }
                });
                break;
        }
    }

    /**
     * Shared end of both callbacks, so success and failure leave the app in the same state.
     */
    private void loggedOut() {
        hideProgress();
        ((SmartPawApplication) getApplication()).logout(null);
        finish();
    }
}
