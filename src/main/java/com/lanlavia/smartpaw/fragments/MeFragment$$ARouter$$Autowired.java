/*
 * Fills a MeFragment's manager fields by asking the ARouter instance for the service registered
 * under each manager interface. It must run before the fragment's onCreate, which already calls
 * iFriendManager; any field left null there would fail on first use.
 */
package com.lanlavia.smartpaw.fragments;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.brinorix.petbit.ota.module.IOTAManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.module.IUserAccountManager;

public class MeFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target is cast without a check, so passing anything other than a MeFragment throws
    // ClassCastException before any field is set.
    MeFragment substitute = (MeFragment)target;
    substitute.mIBlogManager = ARouter.getInstance().navigation(IBlogManager.class, true);
    substitute.mISystemMessageManager = ARouter.getInstance().navigation(ISystemMessageManager.class, true);
    substitute.iotaManager = ARouter.getInstance().navigation(IOTAManager.class, true);
    substitute.iFriendManager = ARouter.getInstance().navigation(IFriendManager.class, true);
    substitute.iReportManager = ARouter.getInstance().navigation(IReportManager.class, true);
    substitute.iUserAccountManager = ARouter.getInstance().navigation(IUserAccountManager.class, true);
  }
}
