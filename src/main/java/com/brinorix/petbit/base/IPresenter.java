/*
 * Being an IProvider lets ARouter create and inject a presenter; being a PageLifecycleCallback
 * lets the page forward its lifecycle to it.
 */
package com.brinorix.petbit.base;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A presenter, looked up through ARouter by its interface and bound to its page with setPage.
 */
public interface IPresenter extends IProvider, PageLifecycleCallback {

    void setPage(BasePage page);
}
