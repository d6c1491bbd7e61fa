/*
 * Presenter contract with argumentless void operations ResetCode and resetPassword.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IForgetPasswordPresenter extends IPresenter {

    void  ResetCode();

    void resetPassword();

}
