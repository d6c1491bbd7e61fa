/*
 * Password change page acting as the view for a presenter. initWidgets hands this page to the
 * presenter, and the finish button asks it to reset the password. The presenter then reads the
 * three fields through the getter methods and answers through the toast, loading and finish
 * callbacks below. All checks and the server call live in the presenter.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.ISettingResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.ISettingResetNewPasswordPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Changes the signed-in account's password: the old one, then the new one typed twice.
 */
public class SettingResetPWDActivity extends ActivityBase implements ISettingResetNewPasswordPage {

    /**
     * Used in initWidgets, so it must be injected before that.
     */
    @Autowired(singleInstance = false)
    protected ISettingResetNewPasswordPresenter mPresenter;

    private EditText edtOldPassword;
    private EditText edtPassword;
    private EditText edtPasswordConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_reset_pwd;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.update_password_str);
        edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtPasswordConfirm = (EditText) findViewById(R.id.edtPasswordConfirm);
        // Must come before any click, because resetNewPwd works through this page.
        mPresenter.setPage(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.btnFinish).setOnClickListener(this);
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
            case R.id.btnFinish:
                // Only triggers the presenter; it pulls the typed values through the getters
                // below.
                mPresenter.resetNewPwd();
                break;
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the raw text, untrimmed; checking it, including for emptiness, is left to the
     * presenter.
     */
    @Override
    public String getResetOldPassword() {
        return edtOldPassword.getText().toString();
    }

    @Override
    public String getResetPassword() {
        return edtPassword.getText().toString();
    }

    @Override
    public String getResetPasswordConfirm() {
        return edtPasswordConfirm.getText().toString();
    }

    /**
     * Called by the presenter once the change succeeds: confirms it, then closes the page.
     */
    @Override
    public void resetPWDFinish() {
        ToastUtil.showShort(this, R.string.password_changed_str);
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    /**
     * Maps the presenter's loading calls to the base activity's loading view.
     */
    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }
}
