/*
 * Fills the three @Autowired fields of a BlogDetailActivity with the objects ARouter's navigation
 * returns for each field's interface type. The target passed to inject must be that activity,
 * because it is cast to BlogDetailActivity.
 */
package com.brinorix.petbit.blog.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.presenter.IBlogDetailPresenter;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.IUserAccountManager;

public class BlogDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BlogDetailActivity substitute = (BlogDetailActivity)target;
    // The boolean follows each field's singleInstance setting: false for the presenter, true for
    // the account and report managers.
    substitute.mIBlogDetailPresenter = ARouter.getInstance().navigation(IBlogDetailPresenter.class,false);
    substitute.mUserAccountManager = ARouter.getInstance().navigation(IUserAccountManager.class,true);
    substitute.iReportManager = ARouter.getInstance().navigation(IReportManager.class,true);
  }
}
