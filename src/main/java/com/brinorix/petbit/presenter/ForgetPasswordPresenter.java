/*
 * Covers both steps of a password reset on one page. ResetCode asks for a code for the typed
 * account. resetPassword sends the account, the hashed new password, a fresh skey from
 * AccountInput.newSkey and the code. Both read the account from the page, so it should not change
 * between the two calls. A successful code request starts the page's countdown of RECODE_TIME
 * seconds; the reset itself shows a loading dialog and moves to the next page on success.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IForgetPasswordPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * A forgotten password: a code sent to the phone sets the new password.
 */
@Route(path = "/presenter/forgetpasswordpresenter")
public class ForgetPasswordPresenter extends BasePresenter<IForgetPasswordPage> implements IForgetPasswordPresenter {

    /** Seconds the page counts down before another code may be asked for, as RegisterCodeFragment counts. */
    private static final int RECODE_TIME = 60;

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void ResetCode() {
        String account = mBasePage.getAccountInput();
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)) {
            return;
        }
        // The code goes to the account with the fixed AccountInput.AREA_CODE and the
        // CODE_RESET_PASSWORD purpose; on error nothing changes on the page.
        mIUserAccountManager.sendCode(account, AccountInput.AREA_CODE, AccountInput.CODE_RESET_PASSWORD, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // setRecodeTime runs before resendUI, so the page already holds the 60 seconds
                // when its resend UI is updated.
                mBasePage.setRecodeTime(RECODE_TIME);
                mBasePage.resendUI();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void resetPassword() {
        String account = mBasePage.getAccountInput();
        String password = mBasePage.getResetPassword();
        String code = mBasePage.getCode();
        // The checks run in the order account, password, code, and stop at the first failure.
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)
                || !AccountInput.checkPassword(getContext(), mBasePage, password)
                || !AccountInput.checkCode(getContext(), mBasePage, code)) {
            return;
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.resetPassword(account, AccountInput.hash(password), AccountInput.newSkey(), code, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.hideLoadingDialog();
                mBasePage.gotoNext();
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }
}
