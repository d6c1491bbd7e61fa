/*
 * Holds the bound page and the context given to init for subclasses. Order matters: init must come
 * before setPage, because subclass setPage hooks use both the injected managers and the page.
 */
package com.brinorix.petbit.base;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Presenter base: ARouter builds it, init injects its @Autowired managers, setPage binds the page
 * and then runs the subclass hook setPage().
 */
public abstract class BasePresenter<P extends BasePage> implements IPresenter {

    protected P mBasePage;

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
        // Injection fills the subclass's @Autowired fields, so those managers are null until init
        // has run.
        ARouter.getInstance().inject(this);
    }

    protected Context getContext() {
        return mContext;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setPage(BasePage page) {
        // The cast is unchecked: a page of the wrong type is caught only when a subclass calls a
        // page method, with a ClassCastException.
        mBasePage = (P) page;
        setPage();
    }

    /**
     * Runs once the page is bound.
     */
    public void setPage() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
