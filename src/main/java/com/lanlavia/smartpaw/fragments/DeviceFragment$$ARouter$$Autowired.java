/*
 * Fills the three manager fields of a DeviceFragment, looking each one up by its interface type
 * through ARouter. Its inject must run before the fragment's onCreateView, because that method's
 * register and getDeviceList use these fields.
 */
package com.lanlavia.smartpaw.fragments;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.user.module.IReportManager;

public class DeviceFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a DeviceFragment; any other object makes this cast throw
    // ClassCastException.
    DeviceFragment substitute = (DeviceFragment)target;
    substitute.mIPetManager = ARouter.getInstance().navigation(IPetManager.class,true);
    substitute.iReportManager = ARouter.getInstance().navigation(IReportManager.class,true);
    substitute.iDeviceManager = ARouter.getInstance().navigation(IDeviceManager.class,true);
  }
}
