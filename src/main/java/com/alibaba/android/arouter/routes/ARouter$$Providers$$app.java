/*
 * Fills a lookup table that ties fully qualified type names to route metadata for provider
 * classes, so a caller holding only a type name can find the implementing class, its route path
 * and its group. All the work happens in one method that writes into a map the caller supplies,
 * and the class keeps no state of its own. Each entry's group string equals the first segment of
 * its path. The twelve groups used here are exactly the twelve keys that the root table in this
 * package registers, which lets a path found here be resolved through its group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.brinorix.device_handler.device.BleChannel;
import com.brinorix.device_handler.device.DeviceChannel;
import com.brinorix.device_handler.device.protocol.v10.TransActionManager;
import com.brinorix.petbit.blog.module.BlogManager;
import com.brinorix.petbit.blog.presenter.BlogDetailPresenter;
import com.brinorix.petbit.blog.presenter.BlogDetailReplayPresenter;
import com.brinorix.petbit.blog.presenter.BlogListPresenter;
import com.brinorix.petbit.blog.presenter.BlogMessageListPresenter;
import com.brinorix.petbit.blog.presenter.BlogPreviewPresenter;
import com.brinorix.petbit.data.module.DataManager;
import com.brinorix.petbit.data.presenter.FeedDataPresenter;
import com.brinorix.petbit.data.presenter.PetDataPresenter;
import com.brinorix.petbit.data.presenter.SportDataPresenter;
import com.brinorix.petbit.device.module.DeviceManager;
import com.brinorix.petbit.feed.moudle.FeedManager;
import com.brinorix.petbit.friend.moudle.FriendManager;
import com.brinorix.petbit.location.module.LocationManager;
import com.brinorix.petbit.multicustody.MultiCustodyManager;
import com.brinorix.petbit.ota.module.OTAManager;
import com.brinorix.petbit.pet.module.PetManager;
import com.brinorix.petbit.presenter.AccountForgetPasswordPresenter;
import com.brinorix.petbit.presenter.AccountRegisterPresenter;
import com.brinorix.petbit.presenter.ChangeNewPhonePresenter;
import com.brinorix.petbit.presenter.ChangePhoneCheckAccountPresenter;
import com.brinorix.petbit.presenter.ChangePhoneCodePresenter;
import com.brinorix.petbit.presenter.EditUserInfoPresenter;
import com.brinorix.petbit.presenter.FeedBackPresenter;
import com.brinorix.petbit.presenter.ForgetPasswordPresenter;
import com.brinorix.petbit.presenter.LoginPresenter;
import com.brinorix.petbit.presenter.OTAListPresenter;
import com.brinorix.petbit.presenter.ReportBlogPresenter;
import com.brinorix.petbit.presenter.ReportChatPresenter;
import com.brinorix.petbit.presenter.ReportDataPresenter;
import com.brinorix.petbit.presenter.ReportDevicePresenter;
import com.brinorix.petbit.presenter.ReportMapPresenter;
import com.brinorix.petbit.presenter.ResetNewPasswordPresenter;
import com.brinorix.petbit.presenter.SettingResetNewPasswordPresenter;
import com.brinorix.petbit.rank.module.RankManager;
import com.brinorix.petbit.remind.RemindManager;
import com.brinorix.petbit.reminder.ReminderManager;
import com.brinorix.petbit.task.module.PetTaskManager;
import com.brinorix.petbit.user.module.ReportManager;
import com.brinorix.petbit.user.module.SystemMessageManager;
import com.brinorix.petbit.user.module.UploadLocationManager;
import com.brinorix.petbit.user.module.UserAccountManager;

import java.util.Map;

/**
 * Has no fields, so loadInto can be called more than once; a repeat call only rewrites the same
 * keys with freshly built metadata.
 */
public class ARouter$$Providers$$app implements IProviderGroup {
  /**
   * Makes 45 put calls but leaves 44 keys, because one type name is put twice. Keys already in the
   * map under other names are untouched. The map must be non-null, since put is called on it
   * directly.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Every entry has the same shape: the provider route type, the implementing class, the path,
    // the group, no parameter-type map, and then -1 and Integer.MIN_VALUE (-2147483648) in the
    // last two slots of RouteMeta.build. Keep the group argument equal to the path's first
    // segment, because the root table is keyed by those group names.
    providers.put("com.brinorix.petbit.feed.moudle.IFeedManager", RouteMeta.build(RouteType.PROVIDER, FeedManager.class, "/feed/FeedManager", "feed", null, -1, -2147483648));
    // Presenter paths mix styles: this one has no "presenter" suffix, while the next one has. A
    // path therefore has to be copied exactly from this table rather than derived from the class
    // name.
    providers.put("com.brinorix.petbit.interfaces.presenter.IAccountForgetPasswordPresenter", RouteMeta.build(RouteType.PROVIDER, AccountForgetPasswordPresenter.class, "/presenter/accountforgetpassword", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IChangeNewPhonePresenter", RouteMeta.build(RouteType.PROVIDER, ChangeNewPhonePresenter.class, "/presenter/changenewphonepresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IChangePhoneCheckAccountPresenter", RouteMeta.build(RouteType.PROVIDER, ChangePhoneCheckAccountPresenter.class, "/presenter/changephonecheckaccountpresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IChangePhoneCodePresenter", RouteMeta.build(RouteType.PROVIDER, ChangePhoneCodePresenter.class, "/presenter/changephonecodepresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IEditUserInfoPresenter", RouteMeta.build(RouteType.PROVIDER, EditUserInfoPresenter.class, "/presenter/edituserinfopresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IForgetPasswordPresenter", RouteMeta.build(RouteType.PROVIDER, ForgetPasswordPresenter.class, "/presenter/forgetpasswordpresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.ILoginPresenter", RouteMeta.build(RouteType.PROVIDER, LoginPresenter.class, "/presenter/loginpresenter", "presenter", null, -1, -2147483648));
    // The key and class refer to account registration, but the path is
    // /presenter/registerpresenter. Lookup by path and lookup by type name use unrelated strings,
    // so renaming one leaves the other unchanged.
    providers.put("com.brinorix.petbit.interfaces.presenter.IAccountRegisterPresenter", RouteMeta.build(RouteType.PROVIDER, AccountRegisterPresenter.class, "/presenter/registerpresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter", RouteMeta.build(RouteType.PROVIDER, ReportBlogPresenter.class, "/presenter/reportblogpresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IReportChatPresenter", RouteMeta.build(RouteType.PROVIDER, ReportChatPresenter.class, "/presenter/reportchatpresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IReportDataPresenter", RouteMeta.build(RouteType.PROVIDER, ReportDataPresenter.class, "/presenter/reportdatapresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter", RouteMeta.build(RouteType.PROVIDER, ReportDevicePresenter.class, "/presenter/reportdevicepresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IReportMapPresenter", RouteMeta.build(RouteType.PROVIDER, ReportMapPresenter.class, "/presenter/reportmappresenter", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IResetNewPasswordPresenter", RouteMeta.build(RouteType.PROVIDER, ResetNewPasswordPresenter.class, "/presenter/resetnewpassword", "presenter", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.ISettingResetNewPasswordPresenter", RouteMeta.build(RouteType.PROVIDER, SettingResetNewPasswordPresenter.class, "/presenter/settingresetnewpassword", "presenter", null, -1, -2147483648));
    // Paths in the data group keep capital letters, while the presenter paths above are lowercase;
    // path strings are compared as exact text, so case matters.
    providers.put("com.brinorix.petbit.data.module.IDataManager", RouteMeta.build(RouteType.PROVIDER, DataManager.class, "/data/DataManager", "data", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.data.presenter.IFeedDataPresenter", RouteMeta.build(RouteType.PROVIDER, FeedDataPresenter.class, "/data/presenter/FeedDataPresenter", "data", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.data.presenter.IPetDataPresenter", RouteMeta.build(RouteType.PROVIDER, PetDataPresenter.class, "/data/presenter/PetDataPresenter", "data", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.data.presenter.ISportDataPresenter", RouteMeta.build(RouteType.PROVIDER, SportDataPresenter.class, "/data/presenter/SportDataPresenter", "data", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.reminder.IReminderManager", RouteMeta.build(RouteType.PROVIDER, ReminderManager.class, "/reminder/ReminderManager", "reminder", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.multicustody.IMultiCustodyManager", RouteMeta.build(RouteType.PROVIDER, MultiCustodyManager.class, "/multicustody/MultiCustodyManager", "multicustody", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.rank.module.IRankManager", RouteMeta.build(RouteType.PROVIDER, RankManager.class, "/rank/RankManager", "rank", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.location.module.ILocationManager", RouteMeta.build(RouteType.PROVIDER, LocationManager.class, "/location/LocationManager", "location", null, -1, -2147483648));
    // The last path segment here is "mIBlogManager", not the class name, so anyone reaching this
    // provider by path must use that exact string.
    providers.put("com.brinorix.petbit.blog.module.IBlogManager", RouteMeta.build(RouteType.PROVIDER, BlogManager.class, "/blog/mIBlogManager", "blog", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.blog.presenter.IBlogDetailPresenter", RouteMeta.build(RouteType.PROVIDER, BlogDetailPresenter.class, "/blog/presenter/detail", "blog", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.blog.presenter.IBlogDetailReplayPresenter", RouteMeta.build(RouteType.PROVIDER, BlogDetailReplayPresenter.class, "/blog/presenter/detail_replay", "blog", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.blog.presenter.IBlogListPresenter", RouteMeta.build(RouteType.PROVIDER, BlogListPresenter.class, "/blog/presenter/list", "blog", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.blog.presenter.IBlogMessageListPresenter", RouteMeta.build(RouteType.PROVIDER, BlogMessageListPresenter.class, "/blog/presenter/messagelist", "blog", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.blog.presenter.IBlogPreviewPresenter", RouteMeta.build(RouteType.PROVIDER, BlogPreviewPresenter.class, "/blog/presenter/preview", "blog", null, -1, -2147483648));
    // This line and the next use the same key with different classes. Map.put replaces the first
    // value, so after loadInto the key maps to DeviceChannel and BleChannel's metadata no longer
    // appears in this map. Swapping the two lines would reverse which class is kept.
    providers.put("com.brinorix.device_handler.device.IDeviceDataChannel", RouteMeta.build(RouteType.PROVIDER, BleChannel.class, "/device/BleChannel", "device", null, -1, -2147483648));
    providers.put("com.brinorix.device_handler.device.IDeviceDataChannel", RouteMeta.build(RouteType.PROVIDER, DeviceChannel.class, "/device/DeviceChannel", "device", null, -1, -2147483648));
    // The key and class come from a user package, but the path and group are device. For path
    // resolution, this provider therefore belongs to the device group.
    providers.put("com.brinorix.petbit.user.module.IUploadLocationManager", RouteMeta.build(RouteType.PROVIDER, UploadLocationManager.class, "/device/UploadLocationManager", "device", null, -1, -2147483648));
    // The path ends in a v10 segment that matches the class's protocol package, but the key names
    // the protocol type without a version. As a result, only one versioned class can be held under
    // this key at a time.
    providers.put("com.brinorix.device_handler.device.protocol.ITransActionManager", RouteMeta.build(RouteType.PROVIDER, TransActionManager.class, "/device/protocol/TransActionManager/v10", "device", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.user.module.IUserAccountManager", RouteMeta.build(RouteType.PROVIDER, UserAccountManager.class, "/user/UserAccountManager", "user", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IFeedBackPresenter", RouteMeta.build(RouteType.PROVIDER, FeedBackPresenter.class, "/user/feedback", "user", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.user.module.IReportManager", RouteMeta.build(RouteType.PROVIDER, ReportManager.class, "/user/reportManager", "user", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.user.module.ISystemMessageManager", RouteMeta.build(RouteType.PROVIDER, SystemMessageManager.class, "/user/systemMessage", "user", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.ota.module.IOTAManager", RouteMeta.build(RouteType.PROVIDER, OTAManager.class, "/ota/OTAManager", "ota", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.interfaces.presenter.IOTAListPresenter", RouteMeta.build(RouteType.PROVIDER, OTAListPresenter.class, "/ota/presenter/list", "ota", null, -1, -2147483648));
    // The key comes from the remind package, but the path and group are ota. This ties the
    // provider to the ota entry of the root table.
    providers.put("com.brinorix.petbit.remind.IRemindManager", RouteMeta.build(RouteType.PROVIDER, RemindManager.class, "/ota/remindmanager", "ota", null, -1, -2147483648));
    // The pet group holds four providers, and two of them, the device and friend managers, have
    // keys from other packages. The group string, not the package, is what links each one to the
    // pet entry of the root table.
    providers.put("com.brinorix.petbit.device.module.IDeviceManager", RouteMeta.build(RouteType.PROVIDER, DeviceManager.class, "/pet/DeviceManager", "pet", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.friend.moudle.IFriendManager", RouteMeta.build(RouteType.PROVIDER, FriendManager.class, "/pet/FriendManager", "pet", null, -1, -2147483648));
    providers.put("com.brinorix.petbit.pet.module.IPetManager", RouteMeta.build(RouteType.PROVIDER, PetManager.class, "/pet/PetManager", "pet", null, -1, -2147483648));
    // A group string that is not among the root table's keys would have no group class registered
    // for it in this package.
    providers.put("com.brinorix.petbit.task.module.IPetTaskManager", RouteMeta.build(RouteType.PROVIDER, PetTaskManager.class, "/pet/PetTaskManager", "pet", null, -1, -2147483648));
  }
}
