/*
 * Validates the account and password, logs in through IUserAccountManager with a fresh skey, and
 * routes by AccountInput.needsFirstLoginInfo on the answer. mCanceled is shared between the
 * dialog's cancel listener and the login callback. Cancelling does not stop the request; it only
 * makes the success handler skip navigation. setAccount fills the account box from the manager's
 * stored account.
 */
package com.brinorix.petbit.presenter;

import android.content.DialogInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.ILoginPresenter;
import com.brinorix.petbit.interfaces.ui.ILoginPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Logs in with the typed phone number and password, then opens the main page, or the first-login
 * info page for an account whose profile was never filled in.
 */
@Route(path = "/presenter/loginpresenter")
public class LoginPresenter extends BasePresenter<ILoginPage> implements ILoginPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    /** Set when the user dismisses the loading dialog: the answer is then dropped. */
    private boolean mCanceled;

    @Override
    public void login() {
        String account = mBasePage.getLoginAccount();
        String password = mBasePage.getLoginPassword();
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)
                || !AccountInput.checkPassword(getContext(), mBasePage, password)) {
            return;
        }
        // Reset on every attempt, so a cancel from an earlier login does not drop this login's
        // answer.
        mCanceled = false;
        mBasePage.showLoadingDialog(getContext().getString(R.string.login_loading_str), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mCanceled = true;
            }
        });
        mIUserAccountManager.login(account, password, AccountInput.newSkey(), new CallBack<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel result) {
                mBasePage.hideLoadingDialog();
                // The dialog is hidden first either way; navigation is skipped when the user
                // cancelled or the page is already finishing.
                if (mCanceled || mBasePage.isFinishing()) {
                    return;
                }
                if (AccountInput.needsFirstLoginInfo(result)) {
                    mBasePage.gotoEditFirstLoginInfoActivity();
                } else {
                    mBasePage.gotoMainActivity();
                }
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }

    @Override
    public void setAccount() {
        // Uses whatever account the manager returns; no validation is done here.
        mBasePage.setLoginAccount(mIUserAccountManager.getAccount());
    }
}
