/*
 * Compares the two typed passwords with AccountInput.checkNewPassword and opens the next step only
 * when the check passes; nothing is sent to the server here.
 */
package com.brinorix.petbit.presenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.interfaces.presenter.IResetNewPasswordPresenter;
import com.brinorix.petbit.interfaces.ui.IResetNewPasswordPage;

/**
 * The new-password step of a reset: the password typed twice must match; the code step sends it.
 */
@Route(path = "/presenter/resetnewpassword")
public class ResetNewPasswordPresenter extends BasePresenter<IResetNewPasswordPage> implements IResetNewPasswordPresenter {

    @Override
    public void ResetNewPwd() {
        // When the check fails, gotoNext is skipped and the user stays on this page to correct the
        // input.
        if (AccountInput.checkNewPassword(getContext(), mBasePage, mBasePage.getResetPassword(), mBasePage.getResetPasswordConfirm())) {
            mBasePage.gotoNext();
        }
    }
}
