/*
 * Presenter contract with one argumentless, void account-existence check.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IChangeNewPhonePresenter extends IPresenter {

    void checkAccountExist();


}
