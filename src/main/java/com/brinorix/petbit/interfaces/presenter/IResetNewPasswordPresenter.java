/*
 * Presenter contract with one argumentless void operation, ResetNewPwd.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IResetNewPasswordPresenter extends IPresenter {

   void  ResetNewPwd();

}
