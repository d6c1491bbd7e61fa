/*
 * Checks that the phone number typed on the page is not registered yet, and only then moves the
 * page to the code step. The input is validated locally first.
 * IUserAccountManager.checkAccountExist then answers asynchronously through a CallBack. The
 * loading dialog shown before the call is hidden in both the success and the error branch.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.RegisterValidModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IChangeNewPhonePresenter;
import com.brinorix.petbit.interfaces.ui.IChangeNewPhonePage;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Second step of a phone change: the new number must not belong to an account yet.
 */
@Route(path = "/presenter/changenewphonepresenter")
public class ChangeNewPhonePresenter extends BasePresenter<IChangeNewPhonePage> implements IChangeNewPhonePresenter {

    /**
     * Filled in by ARouter injection; checkAccountExist uses it without a null check.
     */
    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    @Override
    public void checkAccountExist() {
        String phone = mBasePage.getChangeNewPhoneInput();
        if (!AccountInput.checkAccount(getContext(), mBasePage, phone, R.string.input_phone_number_str)) {
            return;
        }
        mBasePage.showLoadingDialog();
        mIUserAccountManager.checkAccountExist(phone, new CallBack<RegisterValidModel>() {
            @Override
            public void onSuccess(RegisterValidModel result) {
                mBasePage.hideLoadingDialog();
                // A registered number is refused with a tip and the page stays where it is; only a
                // free number moves on to gotoChangePhoneCodeActivity.
                if (result.registered) {
                    AccountInput.tip(getContext(), mBasePage, R.string.phone_registered_str);
                } else {
                    mBasePage.gotoChangePhoneCodeActivity();
                }
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }
}
