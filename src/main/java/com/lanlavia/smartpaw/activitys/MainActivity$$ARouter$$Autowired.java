/*
 * Fills the service and presenter fields of a MainActivity through ARouter. inject casts the
 * target to MainActivity and gives each annotated field the object that ARouter's navigation
 * returns for that field's interface type. The activity must therefore be injected before it uses
 * any of those fields.
 */
package com.lanlavia.smartpaw.activitys;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.interfaces.presenter.IOTAListPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter;
import com.brinorix.petbit.ota.module.IOTAManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.brinorix.petbit.task.module.IPetTaskManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.module.IUploadLocationManager;
import com.brinorix.petbit.user.module.IUserAccountManager;

/**
 * Implements ARouter's ISyringe contract, one inject call per target object. It writes straight
 * into the target's protected fields, which is possible because this class is in the same package.
 */
public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // A target that is not a MainActivity fails here with a ClassCastException before any field is
    // set.
    MainActivity substitute = (MainActivity)target;
    // The boolean argument follows each field's Autowired singleInstance setting: false for the
    // two presenters declared with singleInstance = false, and true for every other field.
    substitute.mIBlogManager = ARouter.getInstance().navigation(IBlogManager.class, true);
    substitute.mISystemMessageManager = ARouter.getInstance().navigation(ISystemMessageManager.class, true);
    substitute.iReportDevicePresenter = ARouter.getInstance().navigation(IReportDevicePresenter.class, false);
    substitute.iOTAListPresenter = ARouter.getInstance().navigation(IOTAListPresenter.class, true);
    substitute.iotaManager = ARouter.getInstance().navigation(IOTAManager.class, true);
    substitute.iPetManager = ARouter.getInstance().navigation(IPetManager.class, true);
    substitute.iUserAccountManager = ARouter.getInstance().navigation(IUserAccountManager.class, true);
    substitute.iPetTaskManager = ARouter.getInstance().navigation(IPetTaskManager.class, true);
    substitute.iUploadLocationManager = ARouter.getInstance().navigation(IUploadLocationManager.class, true);
    substitute.iReportBlogPresenter = ARouter.getInstance().navigation(IReportBlogPresenter.class, false);
    substitute.iReportManager = ARouter.getInstance().navigation(IReportManager.class, true);
    substitute.reminderManager = ARouter.getInstance().navigation(IReminderManager.class, true);
  }
}
