/*
 * Fills the three @Autowired service fields of a PublishBlogActivity by asking the ARouter
 * singleton's navigation call for each interface. The activity reads blogManager,
 * iReportBlogPresenter and iPetTaskManager without null checks, so inject must run on it before
 * those fields are used.
 */
package com.lanlavia.smartpaw.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;
import com.brinorix.petbit.task.module.IPetTaskManager;

public class PublishBlogActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a PublishBlogActivity; any other object throws
    // ClassCastException before a field is set.
    PublishBlogActivity substitute = (PublishBlogActivity)target;
    substitute.blogManager = ARouter.getInstance().navigation(IBlogManager.class, true);
    // The presenter is the only field looked up with false, which matches its singleInstance =
    // false annotation; the two managers pass true.
    substitute.iReportBlogPresenter = ARouter.getInstance().navigation(IReportBlogPresenter.class, false);
    substitute.iPetTaskManager = ARouter.getInstance().navigation(IPetTaskManager.class, true);
  }
}
