/*
 * Drives the final phone-change step: a verification code is sent to the new number, then the
 * account is changed to it. sendcode and ChangePhone both read the old account from the page, so
 * the page must still hold the values entered in earlier steps. The code request shows no loading
 * dialog, and its success only updates the resend UI. ChangePhone hashes the old password, sends
 * the old account, new number and code to changeAccount, and on success opens the login page.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCodePresenter;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCodePage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Last step of a phone change: a code sent to the new number moves the account to it; the user
 * then logs in with the new number.
 */
@Route(path = "/presenter/changephonecodepresenter")
public class ChangePhoneCodePresenter extends BasePresenter<IChangePhoneCodePage> implements IChangePhoneCodePresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void sendcode() {
        String phone = mBasePage.getNewAccountInput();
        if (!AccountInput.checkAccount(getContext(), mBasePage, phone, R.string.input_phone_number_str)) {
            return;
        }
        // Both numbers go to the server with the CODE_CHANGE_PHONE purpose; an error leaves the
        // page as it is, with no tip shown here.
        mIUserAccountManager.sendChangPhoneCode(mBasePage.getOldAccountInput(), phone, AccountInput.CODE_CHANGE_PHONE, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.resendUI();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void ChangePhone() {
        String phone = mBasePage.getNewAccountInput();
        String code = mBasePage.getCode();
        // Short-circuit: once the phone check fails, the code is not checked and nothing is sent.
        if (!AccountInput.checkAccount(getContext(), mBasePage, phone, R.string.input_phone_number_str)
                || !AccountInput.checkCode(getContext(), mBasePage, code)) {
            return;
        }
        mBasePage.showLoadingDialog();
        // The old password is read from the page again here and hashed the same way as in the
        // account check step.
        mIUserAccountManager.changeAccount(mBasePage.getOldAccountInput(), AccountInput.hash(mBasePage.getOldPWDInput()), phone, code,
                new CallBack<NetResultBaseModel>() {
                    @Override
                    public void onSuccess(NetResultBaseModel result) {
                        mBasePage.hideLoadingDialog();
                        mBasePage.gotoLoginActivity();
                    }

                    @Override
                    public void onError(String message) {
                        mBasePage.hideLoadingDialog();
                    }
                });
    }
}
