/*
 * Presenter contract with one argumentless void operation, getOTAUpdateList.
 */
package com.brinorix.petbit.interfaces.presenter;

import com.brinorix.petbit.base.IPresenter;

public interface IOTAListPresenter extends IPresenter {

    void getOTAUpdateList();
}
