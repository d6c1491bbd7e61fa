/*
 * Drives the register page through three presenter calls, each of which first reads the page's
 * inputs and rechecks them with AccountInput, so a page edited between steps is checked again.
 * checkAccountExist asks whether the number is free, sendcode requests a register code, and
 * register creates the account from the phone number, password, a fresh skey and the code. The
 * loading dialog is shown only around the existence check and the registration, and it is hidden
 * on success and on error alike.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IAccountRegisterPresenter;
import com.brinorix.petbit.interfaces.ui.IAccountRegisterPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Registration in two steps, as RegisterActivity pages it: the phone number and password (a number
 * not yet registered moves on to the code step), then the code sent to the phone. The new account
 * is signed in and goes on to fill in its profile.
 */
@Route(path = "/presenter/registerpresenter")
public class AccountRegisterPresenter extends BasePresenter<IAccountRegisterPage> implements IAccountRegisterPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void checkAccountExist() {
        String account = mBasePage.getRegisterAccountInput();
        // The checks short-circuit: an empty or wrong-length number shows only its own toast, and
        // the password is checked only once the number passes.
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)
                || !AccountInput.checkPassword(getContext(), mBasePage, mBasePage.getRegisterPasswordInput())) {
            return;
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.checkAccountExist(account, new CallBack<RegisterValidModel>() {
            @Override
            public void onSuccess(RegisterValidModel result) {
                mBasePage.hideLoadingDialog();
                // Here a registered number is the failure case, the opposite of the
                // forgotten-password flow.
                if (result.registered) {
                    AccountInput.tip(getContext(), mBasePage, R.string.phone_registered_str);
                } else {
                    mBasePage.gotoRegisterActivity();
                }
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }

    @Override
    public void sendcode() {
        String account = mBasePage.getRegisterAccountInput();
        // Only the number is checked; sendcode needs no password and shows no loading dialog.
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)) {
            return;
        }
        mIUserAccountManager.sendCode(account, AccountInput.AREA_CODE, AccountInput.CODE_REGISTER, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                // resendUI runs only on success, and on error the page is left unchanged.
                mBasePage.resendUI();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void register() {
        String account = mBasePage.getRegisterAccountInput();
        String password = mBasePage.getRegisterPasswordInput();
        String code = mBasePage.getCode();
        // All three inputs are checked again in order, and the first failure stops the
        // registration with its toast.
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)
                || !AccountInput.checkPassword(getContext(), mBasePage, password)
                || !AccountInput.checkCode(getContext(), mBasePage, code)) {
            return;
        }
        mBasePage.showLoadingDialog();
        // A new skey is made for each attempt, so a retried registration sends a different one.
        mIUserAccountManager.registerAccount(account, password, AccountInput.newSkey(), code, new CallBack<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel result) {
                mBasePage.hideLoadingDialog();
                // A null data or user, or a birthday of 0, sends the new account to the profile
                // page; otherwise it goes straight to the main page.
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
}
