/*
 * ARouter injector for AccountSecurityActivity. inject casts the target and fills its three
 * @Autowired manager fields, looking up each service by interface through ARouter navigation. It
 * must run before the activity reads those fields, or they stay null. It also fetches the
 * serialization service into its own field.
 */
package com.lanlavia.smartpaw.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.user.module.IReportManager;

public class AccountSecurityActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AccountSecurityActivity substitute = (AccountSecurityActivity)target;
    substitute.iDeviceManager = ARouter.getInstance().navigation(IDeviceManager.class, true);
    substitute.iPetManager = ARouter.getInstance().navigation(IPetManager.class, true);
    substitute.iReportManager = ARouter.getInstance().navigation(IReportManager.class, true);
  }
}
