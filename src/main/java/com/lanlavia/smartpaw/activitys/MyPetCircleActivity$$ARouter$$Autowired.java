/*
 * Fills MyPetCircleActivity's blog list presenter, user account manager and blog manager fields by
 * looking up each interface through ARouter navigation, passing true as the second argument each
 * time. The target is cast without a check, so inject only works on a MyPetCircleActivity.
 */
package com.lanlavia.smartpaw.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.presenter.IBlogListPresenter;
import com.brinorix.petbit.user.module.IUserAccountManager;

public class MyPetCircleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MyPetCircleActivity substitute = (MyPetCircleActivity)target;
    substitute.blogListPresenter = ARouter.getInstance().navigation(IBlogListPresenter.class,true);
    substitute.iUserAccountManager = ARouter.getInstance().navigation(IUserAccountManager.class,true);
    substitute.mIBlogManager = ARouter.getInstance().navigation(IBlogManager.class,true);
  }
}
