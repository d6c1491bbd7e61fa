/*
 * Passive view for a presenter. initWidgets hands this page to the presenter, and Next asks it to
 * check the typed number. The presenter calls back through the page methods for input, toasts, the
 * loading dialog and navigation. Only gotoChangePhoneCodeActivity moves on; it copies this
 * screen's extras forward and finishes.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.IChangeNewPhonePresenter;
import com.brinorix.petbit.interfaces.ui.IChangeNewPhonePage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Second phone-number change step: the new number, which must not be registered yet. Hands the
 * checked "account" and "password" it was given, and the new number as "newAccount", to
 * ChangePhoneCodeActivity.
 */
public class ChangeNewPhoneActivity extends ActivityBase implements IChangeNewPhonePage {

    /**
     * singleInstance false asks ARouter for a separate presenter instance rather than a shared
     * one.
     */
    @Autowired(singleInstance = false)
    protected IChangeNewPhonePresenter mPresenter;

    private EditText edtPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_new_phone;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.change_phone_str);
        edtPhone = (EditText) findViewById(R.id.edtPhone);
        // The page is handed over before any click can reach the presenter.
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
                mPresenter.checkAccountExist();
                break;
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getChangeNewPhoneInput() {
        // Trimmed so leading or trailing spaces never reach the check or the next screen.
        return edtPhone.getText().toString().trim();
    }

    @Override
    public void gotoChangePhoneCodeActivity() {
        Intent intent = new Intent(this, ChangePhoneCodeActivity.class);
        // Extras are copied unchanged; if this screen was opened without them, the next one gets
        // null.
        intent.putExtra("account", getIntent().getStringExtra("account"));
        intent.putExtra("password", getIntent().getStringExtra("password"));
        intent.putExtra("newAccount", getChangeNewPhoneInput());
        startActivity(intent);
        // Finishing keeps this step off the back stack.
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
