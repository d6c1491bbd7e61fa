/*
 * Checks the typed phone number locally, then asks the account manager whether it is registered,
 * and moves the page on only when it is. The loading dialog shown before the request is hidden on
 * both outcomes, and an unregistered number gets a toast.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IAccountForgetPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IAccountForgetPasswordPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * First step of a forgotten password: only a registered phone number moves on.
 */
@Route(path = "/presenter/accountforgetpassword")
public class AccountForgetPasswordPresenter extends BasePresenter<IAccountForgetPasswordPage> implements IAccountForgetPasswordPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void checkAccountExist() {
        String account = mBasePage.getAccountInput();
        // A number that is empty or not 11 characters long is stopped here with a toast, and no
        // request is made.
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)) {
            return;
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.checkAccountExist(account, new CallBack<RegisterValidModel>() {
            @Override
            public void onSuccess(RegisterValidModel result) {
                mBasePage.hideLoadingDialog();
                if (result.registered) {
                    mBasePage.gotoNext();
                } else {
                    AccountInput.tip(getContext(), mBasePage, R.string.phone_not_registered_str);
                }
            }

            @Override
            public void onError(String message) {
                // The page stays where it is, and the error message is not shown here.
                mBasePage.hideLoadingDialog();
            }
        });
    }
}
