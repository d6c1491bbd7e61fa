/*
 * Presenter contract with argumentless void operations login and setAccount.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface ILoginPresenter extends IPresenter {

    void login();

    void setAccount();

}
