/*
 * Passive view for IChangePhoneCodePresenter. It asks for a code as soon as it opens and on each
 * resend tap, and completes the change on Finish. The presenter reads the old account, password,
 * new number and typed code through the getters. It calls resendUI to start the resend cooldown
 * and gotoLoginActivity on success.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCodePresenter;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCodePage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

/**
 * Last phone-number change step: a code is sent to the new number ("newAccount"); with it the
 * account ("account", "password") moves to the new number, and the user signs in again.
 */
public class ChangePhoneCodeActivity extends ActivityBase implements IChangePhoneCodePage {

    /** Seconds before another code may be asked for. */
    private static final int RECODE_TIME = 60;

    @Autowired(singleInstance = false)
    protected IChangePhoneCodePresenter mPresenter;

    private EditText edtCode;
    private Button btnResend;

    /**
     * Re-enables the resend button; resendUI posts it with a delay.
     */
    private final Runnable enableResend = new Runnable() {
        @Override
        public void run() {
            btnResend.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_code;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.change_phone_str);
        ((TextView) findViewById(R.id.txtPhone)).setText(getNewAccountInput());
        edtCode = (EditText) findViewById(R.id.edtCode);
        btnResend = (Button) findViewById(R.id.btnResend);
        // The page is given before sendcode, so the presenter already has it when the first code
        // is requested on opening.
        mPresenter.setPage(this);
        mPresenter.sendcode();
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        btnResend.setOnClickListener(this);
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
            case R.id.btnResend:
                // While resendUI's cooldown keeps the button disabled, taps never reach here.
                mPresenter.sendcode();
                break;
            case R.id.btnFinish:
                mPresenter.ChangePhone();
                break;
            case R.id.imgLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public String getOldAccountInput() {
        // The getters read the extras on every call; a missing extra gives null.
        return getIntent().getStringExtra("account");
    }

    @Override
    public String getCode() {
        return edtCode.getText().toString().trim();
    }

    @Override
    public String getOldPWDInput() {
        return getIntent().getStringExtra("password");
    }

    @Override
    public String getNewAccountInput() {
        return getIntent().getStringExtra("newAccount");
    }

    @Override
    public void resendUI() {
        btnResend.setEnabled(false);
        // RECODE_TIME 60 gives a delay of 60 * 1000 = 60000 ms; each resendUI call posts one more
        // runnable.
        handler.postDelayed(enableResend, RECODE_TIME * 1000);
    }

    @Override
    public void gotoLoginActivity() {
        // NEW_TASK with CLEAR_TASK drops every screen of the old task, so back from sign-in cannot
        // return to them.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
