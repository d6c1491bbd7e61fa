/*
 * Verifies the current account and its password on the server before the phone-change flow goes
 * on. Both inputs are checked locally first. The password is hashed with AccountInput.hash and
 * sent with the account to checkAccountPWD, and a success answer opens the page for the new
 * number. The loading dialog spans exactly the network call and is hidden on either outcome.
 */
package com.brinorix.petbit.presenter;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IChangePhoneCheckAccountPresenter;
import com.brinorix.petbit.interfaces.ui.IChangePhoneCheckAccountPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * First step of a phone change: the account's password is checked before a new number is asked
 * for.
 */
@Route(path = "/presenter/changephonecheckaccountpresenter")
public class ChangePhoneCheckAccountPresenter extends BasePresenter<IChangePhoneCheckAccountPage> implements IChangePhoneCheckAccountPresenter {

    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void ChangePhoneCheckAccount() {
        String account = mBasePage.getChangePhoneAccountInput();
        String password = mBasePage.getChangePhonePasswordInput();
        if (!AccountInput.checkAccount(getContext(), mBasePage, account, R.string.input_account_str)) {
            return;
        }
        // Only emptiness is checked here; the password rules of AccountInput.checkPassword are not
        // applied to this existing password.
        if (TextUtils.isEmpty(password)) {
            AccountInput.tip(getContext(), mBasePage, R.string.input_password_str);
            return;
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.checkAccountPWD(account, AccountInput.hash(password), new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.hideLoadingDialog();
                // The result is not inspected: every onSuccess moves on, and onError only hides
                // the dialog, so the user stays on the page to try again.
                mBasePage.gotoChangeNewPhoneActivity();
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }
}
