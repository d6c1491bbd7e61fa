/*
 * Presenter contract exposing a single argumentless void operation, resetNewPwd.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface ISettingResetNewPasswordPresenter extends IPresenter {

    void resetNewPwd();


}
