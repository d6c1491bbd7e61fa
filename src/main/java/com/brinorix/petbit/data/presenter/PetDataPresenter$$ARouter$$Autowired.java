/*
 * Injects the three service fields of a PetDataPresenter by looking up each interface through
 * ARouter navigation and assigning the result directly, which is why those fields are protected
 * rather than private. The target passed to inject must be a PetDataPresenter, or the cast throws
 * ClassCastException.
 */
package com.brinorix.petbit.data.presenter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.data.module.IDataManager;
import com.brinorix.petbit.location.module.ILocationManager;
import com.brinorix.petbit.pet.module.IPetManager;

public class PetDataPresenter$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PetDataPresenter substitute = (PetDataPresenter)target;
    substitute.mIDataManager = ARouter.getInstance().navigation(IDataManager.class,true);
    substitute.mIPetManager = ARouter.getInstance().navigation(IPetManager.class,true);
    substitute.mILocationManager = ARouter.getInstance().navigation(ILocationManager.class,true);
  }
}
