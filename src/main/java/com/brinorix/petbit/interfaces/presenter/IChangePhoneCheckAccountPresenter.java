/*
 * Presenter contract exposing one argumentless void operation, ChangePhoneCheckAccount.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IChangePhoneCheckAccountPresenter extends IPresenter {

    void ChangePhoneCheckAccount();
}
