/*
 * Passive view for IChangePhoneCheckAccountPresenter. It prefills the stored account, gives the
 * presenter this page, and on Next leaves the check to the presenter. The presenter reads the
 * fields back and answers through gotoChangeNewPhoneActivity, toasts or the loading dialog. Moving
 * on finishes this screen, so back skips it.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCheckAccountPresenter;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCheckAccountPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * First phone-number change step: the current number and its password are checked, then the new
 * number is asked for (ChangeNewPhoneActivity gets both as "account" and "password").
 */
public class ChangePhoneCheckAccountActivity extends ActivityBase implements IChangePhoneCheckAccountPage {

    /**
     * A separate presenter instance for this screen, bound to it in initWidgets.
     */
    @Autowired(singleInstance = false)
    protected IChangePhoneCheckAccountPresenter mPresenter;

    private EditText edtAccount;
    private EditText edtPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_check_account;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.change_phone_str);
        edtAccount = (EditText) findViewById(R.id.edtAccount);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        // Prefilled from SharedPreferencesUtil.getUser. The field stays editable, so the account
        // checked is whatever is typed.
        edtAccount.setText(SharedPreferencesUtil.getUser(getBaseContext()));
        // Called after the prefill, so the presenter can already read the account field.
        mPresenter.setPage(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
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
            case R.id.btnNext:
                mPresenter.ChangePhoneCheckAccount();
                break;
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getChangePhoneAccountInput() {
        return edtAccount.getText().toString().trim();
    }

    @Override
    public String getChangePhonePasswordInput() {
        // The account is trimmed but the password is not, so spaces in a password are kept.
        return edtPassword.getText().toString();
    }

    @Override
    public void gotoChangeNewPhoneActivity() {
        Intent intent = new Intent(this, ChangeNewPhoneActivity.class);
        // Both values are read from the fields again at this moment, not taken from the check's
        // input.
        intent.putExtra("account", getChangePhoneAccountInput());
        intent.putExtra("password", getChangePhonePasswordInput());
        startActivity(intent);
        // finish keeps this step off the back stack.
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showLoadingDialog() {
        showLoading();
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }
}
