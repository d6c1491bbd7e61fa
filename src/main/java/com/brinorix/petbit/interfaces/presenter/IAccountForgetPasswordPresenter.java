/*
 * Presenter contract with a single argumentless, void account-existence check.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IAccountForgetPasswordPresenter extends IPresenter {

    void checkAccountExist();
}
