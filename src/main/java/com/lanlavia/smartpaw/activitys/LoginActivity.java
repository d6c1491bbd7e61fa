/*
 * Acts as a passive view for the login presenter: it exposes field values and navigation hooks,
 * and the presenter drives the flow. initWidgets binds the presenter and asks it to fill in the
 * account. The login button makes the presenter pull the account and password through the getters.
 * The presenter then calls back one of the goto methods, or the toast and loading methods.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.petbit.interfaces.presenter.ILoginPresenter;
import com.brinorix.petbit.interfaces.ui.ILoginPage;

/**
 * The sign-in page of LoginPresenter: the phone number (filled in with the last account) and the
 * password; links to registration and to the password reset. A signed-in user goes on to the main
 * page. A logout and the end of a phone-number change lead here.
 */
public class LoginActivity extends ActivityBase implements ILoginPage {

    /**
     * Injected before initWidgets, which binds it to this page with setPage before calling
     * setAccount.
     */
    @Autowired(singleInstance = false)
    protected ILoginPresenter mILoginPresenter;

    private EditText edtAccount;
    private EditText edtPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.login_str);
        // The back arrow is hidden and initListens gives it no listener. The page can be left only
        // by signing in, by opening one of the links, or through the system back.
        mTitleBar.getLeftImage().setVisibility(View.GONE);
        edtAccount = (EditText) findViewById(R.id.edtAccount);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        // The EditTexts are found and setPage is called before setAccount, because the account is
        // filled into edtAccount through this page.
        mILoginPresenter.setPage(this);
        mILoginPresenter.setAccount();
    }

    @Override
    protected void initListens() {
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.txtRegister).setOnClickListener(this);
        findViewById(R.id.txtForgetPwd).setOnClickListener(this);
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
            case R.id.btnLogin:
                mILoginPresenter.login();
                break;
            case R.id.txtRegister:
                toNextActivity(RegisterActivity.class);
                break;
            case R.id.txtForgetPwd:
                toNextActivity(ResetPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public String getLoginAccount() {
        // The account is trimmed of surrounding spaces. The password is returned exactly as typed,
        // spaces included.
        return edtAccount.getText().toString().trim();
    }

    @Override
    public String getLoginPassword() {
        return edtPassword.getText().toString();
    }

    @Override
    public void setLoginAccount(String account) {
        edtAccount.setText(account);
    }

    @Override
    public void gotoMainActivity() {
        // finish removes the login page, so pressing back on the main page does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /** The tree has no page of its own for a first profile, so a new account goes on to the main page too. */
    @Override
    public void gotoEditFirstLoginInfoActivity() {
        gotoMainActivity();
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
    public void showLoadingDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
        showLoading(msg, cancelListener);
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }
}
