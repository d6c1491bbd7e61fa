/*
 * ARouter injector that fills DeviceInfoActivity's three @Autowired service fields by looking each
 * one up through ARouter. Each lookup's boolean argument matches the field's singleInstance
 * setting: false for the presenter, which is declared with singleInstance = false, and true for
 * the two managers.
 */
package com.lanlavia.smartpaw.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter;
import com.brinorix.petbit.pet.module.IPetManager;

public class DeviceInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    DeviceInfoActivity substitute = (DeviceInfoActivity)target;
    substitute.iReportDevicePresenter = ARouter.getInstance().navigation(IReportDevicePresenter.class, false);
    substitute.iPetManager = ARouter.getInstance().navigation(IPetManager.class, true);
    substitute.iDeviceManager = ARouter.getInstance().navigation(IDeviceManager.class, true);
  }
}
