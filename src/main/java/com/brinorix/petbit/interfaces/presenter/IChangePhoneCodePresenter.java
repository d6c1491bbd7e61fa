/*
 * Presenter contract with argumentless void operations sendcode and ChangePhone.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IChangePhoneCodePresenter extends IPresenter {

    void sendcode();

    void ChangePhone();
}
