/*
 * Presenter contract for account check, code sending and registration, all argumentless and void.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IAccountRegisterPresenter extends IPresenter {

    void checkAccountExist();

    void sendcode();

    void register();
}
