/*
 * Fills the three @Autowired fields of PetCircleListActivity with the blog list presenter, blog
 * manager and report presenter by looking each one up through ARouter by interface type. It casts
 * the target to the activity, so it must only be passed that activity, and it must run before
 * initWidgets uses those fields.
 */
package com.brinorix.petbit.blog.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.presenter.IBlogListPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;

public class PetCircleListActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        // Fetched on every inject call and kept in the field; the field lookups below do not use
        // it.
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PetCircleListActivity substitute = (PetCircleListActivity)target;
        substitute.blogListPresenter = ARouter.getInstance().navigation(IBlogListPresenter.class, true);
        substitute.mIBlogManager = ARouter.getInstance().navigation(IBlogManager.class, true);
        substitute.iReportBlogPresenter = ARouter.getInstance().navigation(IReportBlogPresenter.class, true);
    }
}
