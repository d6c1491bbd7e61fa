/*
 * Hosts the app's five-tab main screen and coordinates the work that runs while it is open.
 * onCreate wires the injected managers and presenters, builds the tab pager, and registers a
 * receiver, listeners and EventBus; onDestroy undoes each of these. Blog and system messages,
 * recent chats, friend and guardian badges and OTA updates feed state that
 * updateMeRedDotVisibility combines into one Me-tab dot. OTA, battery and reminder prompts share
 * dialogModelist as a queue: each dismissal removes its entry and posts MSG_DIALOG so the handler
 * shows the next. Time on each tab is stamped on entry and reported on exit.
 */
package com.lanlavia.smartpaw.activitys;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CommonPagerAdapter;
import com.lanlavia.smartpaw.fragments.DeviceFragment;
import com.lanlavia.smartpaw.fragments.MapFragment;
import com.lanlavia.smartpaw.fragments.MeFragment;
import com.lanlavia.smartpaw.fragments.PetCircleTabFragment;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.lanlavia.smartpaw.models.DeviceListElectricityStatusModel;
import com.lanlavia.smartpaw.models.DialogMode;
import com.lanlavia.smartpaw.models.MultiAccountMode;
import com.lanlavia.smartpaw.models.OtaItemModel;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.ReminderResponseModel;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.event.DeviceListEvent;
import com.lanlavia.smartpaw.models.event.ElectricityChangeEvent;
import com.lanlavia.smartpaw.models.event.NewRankLikeEvent;
import com.lanlavia.smartpaw.models.event.PetOnlineStatusEvent;
import com.lanlavia.smartpaw.models.event.RemindTodayEvent;
import com.lanlavia.smartpaw.models.event.ReminderDialogCancleEvent;
import com.lanlavia.smartpaw.models.event.TaskEvent;
import com.lanlavia.smartpaw.models.event.TaskTimeOutEvent;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.struct.FragmentActivityBase;
import com.lanlavia.smartpaw.utils.BaiduMapHelper;
import com.brinorix.remind.CalendarUtil;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.EmoticonsUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PermissionsChecker;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.StatusBarUtil;
import com.lanlavia.smartpaw.widgets.tabbar.TabbarView;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.data.ui.SportDataFragment;
import com.brinorix.petbit.interfaces.presenter.IOTAListPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportBlogPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportDevicePresenter;
import com.brinorix.petbit.interfaces.ui.IOTAListPage;
import com.brinorix.petbit.interfaces.ui.IRePortPage;
import com.brinorix.petbit.ota.module.IOTAManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.reminder.IReminderManager;
import com.brinorix.petbit.task.module.IPetTaskManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.module.IUploadLocationManager;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the page for the report and OTA-list presenters and as a listener for the blog and
 * system message managers. The page callbacks for toasts and loading dialogs do nothing here.
 */
public class MainActivity extends FragmentActivityBase implements IBlogManager.IBlogMsgStatusListener, ISystemMessageManager.ISystemMsgListener, IRePortPage, IOTAListPage {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Every Autowired field is assigned by the generated syringe through ARouter and none is
     * created in this class, so each one stays null until injection has run.
     */
    @Autowired
    protected IBlogManager mIBlogManager;
    @Autowired
    protected ISystemMessageManager mISystemMessageManager;
    /**
     * Declared with singleInstance = false, which the syringe passes on as false when it asks
     * ARouter for this presenter.
     */
    @Autowired(singleInstance = false)
    protected IReportDevicePresenter iReportDevicePresenter;
    @Autowired
    protected IOTAListPresenter iOTAListPresenter;
    @Autowired
    protected IOTAManager iotaManager;
    @Autowired
    protected IPetManager iPetManager;
    @Autowired
    protected IUserAccountManager iUserAccountManager;
    @Autowired
    protected IPetTaskManager iPetTaskManager;
    @Autowired
    protected IUploadLocationManager iUploadLocationManager;
    @Autowired(singleInstance = false)
    protected IReportBlogPresenter iReportBlogPresenter;
    @Autowired
    protected IReportManager iReportManager;
    @Autowired
    protected IReminderManager reminderManager;
    private static final int REQUEST_CODE_CHOOSE = 2;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private static final int MY_PERMISSION_REQUEST_CODE = 10000; // 权限请求码
    // 日历读写权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * The only message code that handleMessage acts on: it shows the dialog for the last entry in
     * dialogModelist.
     */
    private static final int MSG_DIALOG = 1;
    /**
     * Holds the five tab fragments in pager order. Index 2 is always the MapFragment, which the
     * tab listener and onResume cast to directly.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private TabbarView tabbarView;
    private boolean mMsgDotVisible = false;
    private boolean mNewFriendDotVisible = false;
    /**
     * Set once per day by onResume. showOTAUpdates reads it to allow a single OTA prompt and then
     * clears it.
     */
    private boolean everydayOnce = false;
    private boolean everydayOnceForDeviceElectricityStatus = false; //每天保存一次设备电量状态
    /**
     * True while the last OTA list contained at least one item with an update; it is one of the
     * inputs to the Me red dot.
     */
    private boolean otaHasUpdateFlag = false;
    /**
     * Set in onPause and read in onResume, so the map data reloads only when the activity comes
     * back after being paused.
     */
    private boolean mRefreshFlag = false;
    /**
     * Both guardian badge flags start as read. They are reloaded from SharedPreferences in
     * onResumeFragments and in onMultiAccount.
     */
    private boolean isGuardianbadgeRead = true;
    private boolean isGuardianAnswerbadgeRead = true;
    /**
     * The latest device list from DeviceListEvent. getDeviceName searches it to resolve a ble_id
     * to a display name.
     */
    private List<DeviceBaseModel> deviceTypeModellist = new ArrayList<>();
    /**
     * Queue of pending prompts. A non-empty list means a prompt is already up, so new OTA, battery
     * or reminder prompts are appended instead of shown; the handler always shows the last
     * element.
     */
    private List<DialogMode> dialogModelist = new ArrayList<>();
    /**
     * Per-tab stamps. startTimeTab writes the entry stamp, and saveTimeTab overwrites it with the
     * difference to the exit stamp before reporting it.
     */
    private int device_duration = 0;
    private int data_duration = 0;
    private int map_duration = 0;
    private int moment_duration = 0;
    private int mine_duration = 0;
    /**
     * The tab that was active before the latest tab click; saveTimeTab uses it to report the tab
     * being left.
     */
    private int currentTabIndex = 0;
    /**
     * Location tracking starts in onCreate and stops in onDestroy.
     */
    private BaiduMapHelper mBaiduMapHelper = new BaiduMapHelper();

    /**
     * Order matters here. The presenters get their page before any request can call back. The
     * content view must exist before the pager and tab bar are looked up, and every red-dot update
     * needs tabbarView, so those updates run after setContentView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化百度地图SDK
        SDKInitializer.initialize(getApplicationContext());
        // These three fields come from ARouter injection and must already be set when onCreate
        // reaches this line.
        iReportDevicePresenter.setPage(this);
        iOTAListPresenter.setPage(this);
        iReportBlogPresenter.setPage(this);
        mPermissionsChecker = new PermissionsChecker(this);
        EmoticonsUtils.initEmoticonsDB(getApplicationContext());
        //百度统计设置
        StatService.setDebugOn(false);
        StatService.start(this);
        getPetOnlineStatus();
        //阿里云推送UID注册
        int uid = SharedPreferencesUtil.getUid(MainActivity.this);
        Log.i("uid", "==============uid:" + uid);
        // The push account is bound only for a stored uid above 0; with 0 or a negative uid the
        // device stays unbound. The uid is sent as its decimal string.
        if (uid > 0) {
            CloudPushService pushService = PushServiceFactory.getCloudPushService();
            MyLog.e(TAG, "UID=" + uid);
            pushService.bindAccount(uid + "", new CommonCallback() {
                @Override
                public void onSuccess(String s) {
                    MyLog.e(TAG, "bindAccount success,msg=" + s);
                }

                @Override
                public void onFailed(String s, String s1) {
                    MyLog.e(TAG, "bindAccount success,s=" + s + ",s1=" + s1);
                }
            });
        }
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBar(this);
        tabbarView = (TabbarView) findViewById(R.id.tabbarView);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps all five fragments alive, so switching tabs never recreates them; the map fragment
        // is paused and resumed by hand instead.
        viewPager.setOffscreenPageLimit(5);
        fragmentList.add(new DeviceFragment());
        fragmentList.add(new SportDataFragment());
        fragmentList.add(new MapFragment());
        fragmentList.add(new PetCircleTabFragment());
        fragmentList.add(new MeFragment());
        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        // A tab click drives the pager, the map lifecycle, video pausing and the time accounting
        // for the tab being left.
        tabbarView.setOnItemClickListenr(new TabbarView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int index = viewPager.getCurrentItem();
                // The map is paused when leaving index 2 and resumed when entering it. A click on
                // the current tab skips this block.
                if (viewPager.getCurrentItem() != position) {
                    //map Fragment暂停及开始
                    if (viewPager.getCurrentItem() == 2) {
                        ((MapFragment) (fragmentList.get(2))).doPause();
                    } else {
                        if (position == 2) {
                            ((MapFragment) (fragmentList.get(2))).doResume();
                        }
                    }
                    // Passing false switches pages without the scroll animation.
                    viewPager.setCurrentItem(position, false);
                }

                // Playback is paused whenever the target is not the pet circle tab at index 3.
                if (position != 3) {
                    if (VideoPlayerManager.getInstance() != null) {
                        VideoPlayerManager.getInstance().onPause(true);
                    }
                }
                // Example: moving from tab 0 to tab 4 stamps mine_duration, then reports tab 0
                // through saveTimeTab(0) and makes 4 current. A click on the current tab only
                // restamps it and reports nothing.
                startTimeTab(position);
                if (currentTabIndex != position) {
                    saveTimeTab(currentTabIndex);
                }
                currentTabIndex = position;
            }
        });
        // The starting tab comes from the index extra and defaults to the map tab (2). Only that
        // case gets its entry stamp here.
        currentTabIndex = getIntent().getIntExtra("index", 2);
        if (currentTabIndex == 2) {
            map_duration = (int) System.currentTimeMillis() / 1000;
        }

        tabbarView.setCurrentIndex(currentTabIndex);
        viewPager.setCurrentItem(currentTabIndex);
        boolean refreshLogin = getIntent().getBooleanExtra("refreshlogin", true);

        // The receiver registered here is unregistered in onDestroy, so the two calls must stay
        // paired.
        register();
        // Handles a notification intent that launched the activity; later ones arrive through
        // onNewIntent.
        gotoNotificationTargetActivity(getIntent());
        //SharedPreferences 取值
        mNewFriendDotVisible = !SharedPreferencesUtil.isNewFriendRead(this);
        // The query result arrives in a callback, which sets mMsgDotVisible before refreshing the
        // Me dot.
        updateRecentMsg();
        // 上传手机信息
        UPloadPhoneInfo();
        // This listener is removed in onDestroy. The load callback refreshes the dot only on
        // success and ignores errors.
        mIBlogManager.addBlogMsgStatusListener(this);
        mIBlogManager.loadNewBlogMsg(new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                updateMeRedDotVisibility();
            }

            @Override
            public void onError(String errorStr) {

            }
        });
        mISystemMessageManager.addISystemMsgListener(this);
        updateMeRedDotVisibility();
        updateDataRedDotVisibility();
        // Calendar writes need both permissions. When either is missing, the write waits for
        // onRequestPermissionsResult. The stored reminder status makes the bulk write happen only
        // once across launches.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, MY_PERMISSION_REQUEST_CODE);
        } else {
            //将所有代办信息写入系统日历
            if (!SharedPreferencesUtil.getReminderStatus(getBaseContext())) {
                addAllRemindersToSystemCalendar();
                SharedPreferencesUtil.saveReminderStatus(getBaseContext(), true);
            }
        }

        //eventbus init
        EventBus.getDefault().register(this);
        // These location and upload lifecycles are mirrored in onPause, onResume and onDestroy.
        mBaiduMapHelper.startLocation(getApplicationContext());
        iUploadLocationManager.onCreate();
    }

    /**
     * Matches the calendar request by its code. The same once-only guard used in onCreate keeps
     * reminders from being written twice.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            //将所有代办信息写入系统日历
            if (!SharedPreferencesUtil.getReminderStatus(getBaseContext())) {
                addAllRemindersToSystemCalendar();
                SharedPreferencesUtil.saveReminderStatus(getBaseContext(), true);
            }
        }
    }

    /**
     * The guardian badge flags are re-read every time the fragments resume, because other screens
     * can change them in SharedPreferences.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        isGuardianbadgeRead = SharedPreferencesUtil.isGuardianbadgeRead(this);
        isGuardianAnswerbadgeRead = SharedPreferencesUtil.isGuardianAnswerbadgeRead(this);
        updateMeRedDotVisibility();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiAccount(MultiAccountMode multiAccountMode) {
        // TAG 1 marks the guardian answer badge unread; any other value marks the guardian badge
        // unread. Both flags are then reloaded so the Me dot reflects the write.
        if (multiAccountMode.TAG == 1) {
            SharedPreferencesUtil.saveNewGuardianAnswerbadgeRead(getBaseContext(), false);
        } else {
            SharedPreferencesUtil.saveNewGuardianbadgeRead(getBaseContext(), false);
        }
        isGuardianbadgeRead = SharedPreferencesUtil.isGuardianbadgeRead(this);
        isGuardianAnswerbadgeRead = SharedPreferencesUtil.isGuardianAnswerbadgeRead(this);
        updateMeRedDotVisibility();
    }

    /**
     * The data tab dot depends only on the stored rank-like count, so this event just triggers a
     * re-read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRankLikeMessageEvent(NewRankLikeEvent newRankLikeEvent) {
        updateDataRedDotVisibility();
    }

    /**
     * Records the entry stamp for the tab at postion. Values outside 0 to 4 are ignored.
     */
    public void startTimeTab(int postion) {
        switch (postion) {
            case 0:
                device_duration = (int) System.currentTimeMillis() / 1000;
                break;
            case 1:
                data_duration = (int) System.currentTimeMillis() / 1000;
                break;
            case 2:
                map_duration = (int) System.currentTimeMillis() / 1000;
                break;
            case 3:
                moment_duration = (int) System.currentTimeMillis() / 1000;
                break;
            case 4:
                mine_duration = (int) System.currentTimeMillis() / 1000;
                break;
        }
    }

    /**
     * Turns the entry stamp for postion into an elapsed value, keeps it in the same field and
     * passes it to the matching iReportManager save method. Values outside 0 to 4 do nothing.
     * startTimeTab must have run for that tab first.
     */
    public void saveTimeTab(int postion) {
        switch (postion) {
            case 0:
                device_duration = (int) System.currentTimeMillis() / 1000 - device_duration;
                iReportManager.saveDeviceDuration(device_duration);
                break;
            case 1:
                data_duration = (int) System.currentTimeMillis() / 1000 - data_duration;
                iReportManager.saveDateDuration(data_duration);
                break;
            case 2:
                map_duration = (int) System.currentTimeMillis() / 1000 - map_duration;
                iReportManager.saveMapDuration(map_duration);
                break;
            case 3:
                moment_duration = (int) System.currentTimeMillis() / 1000 - moment_duration;
                iReportManager.saveMomentDuration(moment_duration);
                break;
            case 4:
                mine_duration = (int) System.currentTimeMillis() / 1000 - mine_duration;
                iReportManager.saveMineDuration(mine_duration);
                break;
        }
    }

    /**
     * Simulates a tap, so the full click listener path runs, including the map pause and resume
     * and the time reporting.
     */
    public void setCurrentPosition(int position) {
        tabbarView.getItem(position).callOnClick();

    }


    /**
     * Only a ret of "0" counts as a usable reply. isShow 0 hides the pet and any other value shows
     * it; the choice is posted on EventBus and stored for later reads. Errors are dropped.
     */
    public void getPetOnlineStatus() {
        iPetManager.requestDeviceOnlineStatus(new CallBack<PetShowMode>() {
            @Override
            public void onSuccess(PetShowMode result) {
                PetShowMode petShowMode = result;
                if (petShowMode.ret.equals("0")) {
                    if (petShowMode.getIsShow() == 0) {
                        EventBus.getDefault().post(new PetOnlineStatusEvent(PetOnlineStatusEvent.PetOnlineStatusEventResult.HIDE));
                        SharedPreferencesUtil.setShowPet(getBaseContext(), false);
                    } else {
                        EventBus.getDefault().post(new PetOnlineStatusEvent(PetOnlineStatusEvent.PetOnlineStatusEventResult.SHOW));
                        SharedPreferencesUtil.setShowPet(getBaseContext(), true);
                    }
                }
            }

            @Override
            public void onError(String errorStr) {
            }
        });
    }

    /**
     * The upload goes out only when UPloadPhoneInfoStatus reports the stored info as stale, and
     * its result is only logged.
     */
    public void UPloadPhoneInfo() {
        if (UPloadPhoneInfoStatus()) {
            iUserAccountManager.UPloadPhoneInfo(new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    MyLog.e(TAG, "UPloadPhoneInfo result =" + result.message);
                }

                @Override
                public void onError(String errorStr) {
                }
            });
        }
    }

    /**
     * Returns true when the stored channel or system version is empty, or when the stored version
     * differs from Build.VERSION.RELEASE. Example: a stored version of 9 on a device now reporting
     * 10 returns true; matching non-empty values return false.
     */
    private boolean UPloadPhoneInfoStatus() {
        if (TextUtils.isEmpty(SharedPreferencesUtil.getChannel(getBaseContext())) ||
                TextUtils.isEmpty(SharedPreferencesUtil.getSystemversion(getBaseContext())) ||
                !SharedPreferencesUtil.getSystemversion(getBaseContext()).equals(Build.VERSION.RELEASE)) {
            return true;
        }
        return false;
    }

    /**
     * The already-open activity can receive new intents, so notification intents are handled here
     * as well as in onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gotoNotificationTargetActivity(intent);
    }

    /**
     * Looks for a nested Intent under the "intent" extra and starts it only when isOwnActivity
     * accepts it.
     */
    private void gotoNotificationTargetActivity(Intent intent) {
        if (intent.hasExtra("intent")) {
            Intent targetIntent = intent.getParcelableExtra("intent");
            if (isOwnActivity(targetIntent)) {
                // Clears the read and write URI grant flags, so the forwarded intent carries no
                // URI permission grants into the activity it starts.
                targetIntent.setFlags(targetIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                startActivity(targetIntent);
            }
        }
    }

    /**
     * Accepts only a non-null intent that resolves to an activity whose package name equals this
     * app's package.
     */
    private boolean isOwnActivity(Intent targetIntent) {
        if (targetIntent == null) {
            return false;
        }
        ComponentName component = targetIntent.resolveActivity(getPackageManager());
        return component != null && TextUtils.equals(component.getPackageName(), getPackageName());
    }

    /**
     * The activity finishes only when VideoPlayerManager.onBackPressed returns true. The current
     * tab's time is reported in either case.
     */
    @Override
    public void onBackPressed() {
        MyLog.e(TAG, "onBackPressed");
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            finish();
        }
        saveTimeTab(currentTabIndex);
    }

    /**
     * Pending handler work, meaning queued MSG_DIALOG messages and the delayed reminder runnable,
     * is dropped first so nothing runs after destruction. Each registration made in onCreate is
     * then undone.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unregister();
        EventBus.getDefault().unregister(this);
        mIBlogManager.removeBlogMsgStatusListener(this);
        mISystemMessageManager.removeISystemMsgListener(this);
        mBaiduMapHelper.stopLocation();
        iUploadLocationManager.onDestroy();
    }

    /**
     * Reacts to four app broadcast actions. Logout closes this screen, the two friend actions
     * toggle the new-friend part of the Me dot, and the recent-message action re-queries unread
     * chats.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_logout")) {
                MainActivity.this.finish();
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_badge")) {
                mNewFriendDotVisible = true;
                updateMeRedDotVisibility();
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_read")) {
                mNewFriendDotVisible = false;
                updateMeRedDotVisibility();
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_recent_message_status")) {
                updateRecentMsg();
            }
        }
    };

    /**
     * The action list must match the branches in the receiver. An action added in only one of the
     * two places is either never delivered or never handled.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlavia.smartpaw.action_logout");
        intentFilter.addAction("com.lanlavia.smartpaw.action_new_friend_badge");
        intentFilter.addAction("com.lanlavia.smartpaw.action_new_friend_read");
        intentFilter.addAction("com.lanlavia.smartpaw.action_recent_message_status");
        registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        unregisterReceiver(receiver);
    }

    /**
     * The dot shows when at least one recent contact has an unread count above zero. A null
     * result, or no unread contact, clears this part of the dot.
     */
    private void updateRecentMsg() {
        SmartPawMessageImpl.getInstance().queryRecentContacts(new SmartPawMessageImpl.OnQueryRecentContactListener() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Stops at the first contact with unread messages, so the dot state is set and
                // refreshed once per query.
                if (result != null) {
                    for (RecentContact recentContact : result) {
                        if (recentContact.getUnreadCount() > 0) {
                            mMsgDotVisible = true;
                            updateMeRedDotVisibility();
                            return;
                        }
                    }
                    mMsgDotVisible = false;
                    updateMeRedDotVisibility();
                } else {
                    mMsgDotVisible = false;
                    updateMeRedDotVisibility();
                }
            }
        });
    }

    /**
     * The Me dot shows when any of seven sources reports something new and hides only when all of
     * them are clear. Every listener in this class ends by calling this method to recompute it.
     */
    private void updateMeRedDotVisibility() {
        if (mMsgDotVisible || mNewFriendDotVisible || mIBlogManager.getNewBlogCounts() > 0 || mISystemMessageManager.hasNewMsg() || otaHasUpdateFlag || !isGuardianbadgeRead || !isGuardianAnswerbadgeRead) {
            tabbarView.setRedDotVisibility(R.id.itemMe, View.VISIBLE);
        } else {
            tabbarView.setRedDotVisibility(R.id.itemMe, View.GONE);
        }
    }

    /**
     * Reads the stored rank-like message count; any positive count shows the data tab dot.
     */
    private void updateDataRedDotVisibility() {
        int messageCount = SharedPreferencesUtil.getRankLikeMessageCount(this);
        Log.i("xym_test99", "Main updateDataRedDotVisibility.messageCount:" + messageCount);
        if (messageCount > 0) {
            tabbarView.setRedDotVisibility(R.id.itemData, View.VISIBLE);
        } else {
            tabbarView.setRedDotVisibility(R.id.itemData, View.GONE);
        }
    }

    @Override
    public void receiveBlogMsg(int newCounts) {
        updateMeRedDotVisibility();
    }

    /**
     * Returns the first index whose type matches, or 0 when no entry matches or the list is empty.
     * Callers pass the result straight to remove.
     */
    public int getDialogIndex(int type) {
        int index = 0;
        for (int i = 0; i < dialogModelist.size(); i++) {
            int modelType = dialogModelist.get(i).getType();
            if (type == modelType) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * Called by the OTA list presenter with the latest list. It recomputes otaHasUpdateFlag from
     * scratch, so an empty list clears it.
     */
    @Override
    public void showOTAUpdates(List<OtaItemModel> otaListModel) {
        MyLog.e(TAG, "showOTAUpdates otaListModel " + otaListModel.size());
        otaHasUpdateFlag = false;
        for (int i = 0; i < otaListModel.size(); i++) {
            if (otaListModel.get(i).hasUpdate == true) {
                otaHasUpdateFlag = true;
                break;
            }
        }
        updateMeRedDotVisibility();
        // The prompt fires at most once per daily gate, because everydayOnce is cleared below
        // whether the dialog was shown or queued.
        if (otaHasUpdateFlag == true && everydayOnce == true) {
            // Each prompt also raises the stored OTA notice count by one.
            iotaManager.saveOtaNoticeCount(iotaManager.getOtaNoticeCount() + 1);  // ota更新次数自增1
            // When another prompt is already up, this one only waits in the queue. With an empty
            // queue the entry is added and the dialog shown at once, which keeps the list
            // non-empty while the dialog is visible.
            if (dialogModelist.size() > 0) {
                //将dialogModel加入到队列中
                DialogMode dialogMode = new DialogMode();
                dialogMode.setType(DialogMode.OTA);
                dialogModelist.add(dialogMode);
            } else {
                DialogMode dialogMode = new DialogMode();
                dialogMode.setType(DialogMode.OTA);
                dialogModelist.add(dialogMode);
                DialogUtils.showOtaUpdateDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons drop the OTA entry and advance the queue; the second one
                        // also opens the OTA list screen.
                        if (dialogModelist.size() > 0) {
                            int index = getDialogIndex(DialogMode.OTA);
                            dialogModelist.remove(index);
                        }
                        handler.sendEmptyMessage(MSG_DIALOG);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialogModelist.size() > 0) {
                            int index = getDialogIndex(DialogMode.OTA);
                            dialogModelist.remove(index);
                        }
                        handler.sendEmptyMessage(MSG_DIALOG);
                        startActivity(new Intent(MainActivity.this, OTAListActivity.class));
                    }
                });
            }

            everydayOnce = false;
        }
    }

    @Override
    public void readedBlogMsg() {
        updateMeRedDotVisibility();
    }

    @Override
    public void onNewMsg(boolean isRead) {
        updateMeRedDotVisibility();
    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }


    /**
     * Marks that the activity left the foreground, so the next onResume refreshes the map.
     */
    @Override
    public void onPause() {
        super.onPause();
        mRefreshFlag = true;
        iUploadLocationManager.onPause();
    }

    // 依次弹出队列中最后一个对话框
    private Handler handler = new Handler() {
        // Shows the prompt for the last queued entry without removing it. The entry stays in the
        // list until its own dismissal path removes it, so the queue keeps counting it as visible.
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_DIALOG:
                    if (dialogModelist.size() > 0) {
                        DialogMode dialogMode = dialogModelist.get(dialogModelist.size() - 1);
                        switch (dialogMode.getType()) {
                            // Uses the same button handling as the first OTA prompt in
                            // showOTAUpdates.
                            case DialogMode.OTA: { // OTA
                                DialogUtils.showOtaUpdateDialog(MainActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int index = getDialogIndex(DialogMode.OTA);
                                        dialogModelist.remove(index);
                                        handler.sendEmptyMessage(MSG_DIALOG);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int index = getDialogIndex(DialogMode.OTA);
                                        dialogModelist.remove(index);
                                        handler.sendEmptyMessage(MSG_DIALOG);
                                        startActivity(new Intent(MainActivity.this, OTAListActivity.class));
                                    }
                                });
                            }
                            break;
                            // The battery entry is removed inside showElectricityDialog, either
                            // when the dialog is dismissed or at once when no dialog is shown.
                            case DialogMode.ELECTRICITY: { // 电量
                                showElectricityDialog(dialogMode.getBle_id());
                            }
                            break;
                            // Re-runs the delayed reminder check. The entry is removed when
                            // ReminderDialogCancleEvent arrives.
                            case DialogMode.REMINDER: { // 今日提醒
                                showRemindToday();
                            }
                            break;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The stored device list is replaced on every event. The per-day battery status reset runs
     * only after onResume has opened the daily gate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListEvent(DeviceListEvent deviceListEvent) {
        deviceTypeModellist = deviceListEvent.deviceList;
        if (everydayOnceForDeviceElectricityStatus == true) {
            MyLog.e(TAG, "onDeviceListEvent   devicelist.size=" + deviceListEvent.deviceList.size());
            List<DeviceListElectricityStatusModel> deviceListElectricityStatusModelArrayList = new ArrayList<>();
            for (int i = 0; i < deviceTypeModellist.size(); i++) {
                // Only deviceType 1 entries are treated as trackers; they are cast to TrackerModel
                // to read ble_id.
                if (deviceTypeModellist.get(i).deviceType == 1) {
                    String date = DateUtil.getEverydayTime();
                    DeviceListElectricityStatusModel deviceListElectricityStatusModel = new DeviceListElectricityStatusModel(deviceTypeModellist.get(i).name, ((TrackerModel) (deviceTypeModellist.get(i))).ble_id, null, date, false);
                    deviceListElectricityStatusModelArrayList.add(deviceListElectricityStatusModel);
                }
            }
            // Saving this list with every status false and today's date lets each tracker show one
            // battery prompt again today.
            SharedPreferencesUtil.saveDeviceListElectricityStatus(MainActivity.this, deviceListElectricityStatusModelArrayList);
            everydayOnceForDeviceElectricityStatus = false;
        }
    }

    /**
     * Shows the battery prompt right away when the queue is empty. Otherwise it queues an
     * ELECTRICITY entry that carries the ble_id for the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onElectricityChangeEvent(ElectricityChangeEvent electricityChangeEvent) {
        MyLog.e(TAG, "electricityChangeEvent   ble_id=" + electricityChangeEvent.ble_id + " \n electricityChangeEvent   battery" + electricityChangeEvent.battery);
        String ble_id = electricityChangeEvent.ble_id;
        if (dialogModelist.size() > 0) {
            //将dialogModel加入到队列中
            DialogMode dialogMode = new DialogMode();
            dialogMode.setType(DialogMode.ELECTRICITY);
            dialogMode.setBle_id(ble_id);
            dialogModelist.add(dialogMode);
        } else {
            showElectricityDialog(ble_id);
        }
    }

    /**
     * Shows the prompt only for a known device whose status for today is not yet true, then marks
     * that device as prompted. Example: a tracker stored as false today shows the dialog and is
     * saved as true; a second event for it on the same day shows nothing.
     */
    public void showElectricityDialog(String ble_id) {
        String name = getDeviceName(ble_id);
        boolean shown = false;
        if (!TextUtils.isEmpty(name)) {
            List<DeviceListElectricityStatusModel> deviceListElectricityStatusModelArrayList = SharedPreferencesUtil.getDeviceListElectricityStatus(this);
            boolean deviceElectricityStatus = getElectricityStatus(deviceListElectricityStatusModelArrayList, ble_id);
            if (!TextUtils.isEmpty(name) && !deviceElectricityStatus) {
                shown = true;
                DialogUtils.showElectricityConfirmDialog(this, getString(R.string.electricitychange_str, name), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The message is queued on the main looper, so the removal below finishes
                        // before handleMessage reads the list.
                        handler.sendEmptyMessage(MSG_DIALOG);
                        if (dialogModelist.size() > 0) {
                            int index = getDialogIndex(DialogMode.ELECTRICITY);
                            dialogModelist.remove(index);
                        }

                    }
                });
            }
            // Runs even when the dialog was skipped, so today's date and a true status are written
            // for every matching entry.
            setElectricityStatus(deviceListElectricityStatusModelArrayList, ble_id);
        }
        // When no dialog appears, the queued battery entry is dropped and the next prompt is
        // shown, so the queue does not stall on this entry.
        if (!shown && dialogModelist.size() > 0) {
            dialogModelist.remove(getDialogIndex(DialogMode.ELECTRICITY));
            handler.sendEmptyMessage(MSG_DIALOG);
        }
    }

    /**
     * pid is matched against the pet list and qid is passed to shutTask; both travel with the TASK
     * entry and into the dialog callbacks.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskTimeOutEvent(TaskTimeOutEvent taskTimeOutEvent) {
        int pid = taskTimeOutEvent.getPid();
        int qid = taskTimeOutEvent.getQid();
        MyLog.e(TAG, "onTaskTimeOutEvent   pid=" + pid + " \n qid  = " + qid);
        DialogMode dialogMode = new DialogMode();
        dialogMode.setType(DialogMode.TASK);
        dialogMode.setPid(pid);
        dialogMode.setQid(qid);
        // A timeout is queued and also shown straight away. If there is no pet name to show, the
        // entry is dropped again.
        dialogModelist.add(dialogMode);
        showTaskDialog(pid, qid);
        if (TextUtils.isEmpty(getPetName(pid))) {
            dialogModelist.remove(dialogMode);
        }
    }

    /**
     * Shows nothing unless MapFragment.mPetDetailsModels is non-empty and has a name for pid. The
     * first listener reports the pet as found and closes the task with 1; the second opens a
     * follow-up choice.
     */
    public void showTaskDialog(int pid, int qid) {
        if (MapFragment.mPetDetailsModels != null && MapFragment.mPetDetailsModels.size() >= 1) {
            final String petName = getPetName(pid);
            if (!TextUtils.isEmpty(petName)) {
                String content = String.format(getResources().getString(R.string.find_pet_content), petName);
                String leftBtnText = getString(R.string.find_pet_left);
                String rightBtnText = getString(R.string.find_pet_right);
                String continuepublish = getString(R.string.find_pet_continue_publish);
                String no_continue_publish = getString(R.string.find_pet_no_continue_publish);
                final String continuepublishcontent = getString(R.string.find_pet_continue_publish_content);
                // showConfirmDialog passes the first listener to DialogUtils as the cancel
                // listener and the second as the ok listener.
                showConfirmDialog(null, content, leftBtnText, rightBtnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String content = String.format(getResources().getString(R.string.finded_pet_tips), petName);
                                ToastUtil.showShort(getBaseContext(),content);
                                // Closing the task is skipped for a qid of 0 or below.
                                if (qid > 0) {
                                    shutTask(qid, 1);
                                }
                                if (dialogModelist.size() > 0) {
                                    handler.sendEmptyMessage(MSG_DIALOG);
                                    int index = getDialogIndex(DialogMode.TASK);
                                    dialogModelist.remove(index);


                                }
                                dialog.dismiss();

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // In the follow-up, the first listener cancels with type 1 and
                                // opens TaskActivity for this qid and pid. The second closes the
                                // task with 2 when qid is positive.
                                showConfirmDialog(null, continuepublishcontent, continuepublish, no_continue_publish, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (dialogModelist.size() > 0) {
                                            handler.sendEmptyMessage(MSG_DIALOG);
                                            int index = getDialogIndex(DialogMode.TASK);
                                            dialogModelist.remove(index);
                                        }
                                        taskCancel(1);
                                        Intent intent = new Intent(getBaseContext(), TaskActivity.class);
                                        intent.putExtra("qid", qid);
                                        intent.putExtra("pid", pid);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (qid > 0) {
                                            shutTask(qid, 2);
                                        }
                                        if (dialogModelist.size() > 0) {
                                            handler.sendEmptyMessage(MSG_DIALOG);
                                            int index = getDialogIndex(DialogMode.TASK);
                                            dialogModelist.remove(index);
                                        }
                                    }
                                });
                            }
                        }
                );
            }
        }
    }

    /**
     * Searches the static pet list held by MapFragment and returns the first matching name. It
     * returns an empty string when the list is null or empty or has no match.
     */
    public String getPetName(int pid) {
        String petName = "";
        if (MapFragment.mPetDetailsModels != null && MapFragment.mPetDetailsModels.size() >= 1) {
            for (int i = 0; i < MapFragment.mPetDetailsModels.size(); i++) {
                if (pid == MapFragment.mPetDetailsModels.get(i).pid) {
                    petName = MapFragment.mPetDetailsModels.get(i).name;
                    break;
                }
            }
        }
        return petName;
    }

    /**
     * With no network, a toast is shown and no request is sent. The request's result is ignored.
     */
    private void taskCancel(int type) {
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
            return;
        } else {
            iPetTaskManager.TaskCancle(type, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(final NetResultBaseModel result) {

                }

                @Override
                public void onError(String errorStr) {

                }
            });
        }
    }

    /**
     * finished is passed through unchanged: this class uses 1 from the found path and 2 from the
     * do-not-continue path. With no network, only a toast is shown.
     */
    private void shutTask(int qid, int finished) {
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
            return;
        } else {
            iPetTaskManager.shutTask(qid, finished, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(final NetResultBaseModel result) {
                    NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                    NetResultBaseModel mNetResultBaseModel2 = result;
                    if (mNetResultBaseModel2 != null) {
                        // Only a reply accepted by netResponseState posts the FINISH TaskEvent and
                        // the shut-task-success broadcast. Errors show their text in a toast.
                        if (mNetResultBaseModel.netResponseState(getApplicationContext(), mNetResultBaseModel2)) {
                            EventBus.getDefault().post(new TaskEvent(TaskEvent.TaskEventResult.FINISH, null, false));
                            Intent intent = new Intent("com.lanlavia.smartpaw.action_shut_task_success");
                            sendBroadcast(intent);
                        }
                    }
                }

                @Override
                public void onError(String errorStr) {
                    ToastUtil.showShort(getApplicationContext(), errorStr);
                }
            });
        }
    }

    /**
     * A thin wrapper, so every task prompt goes through DialogUtils.showTaskConfirmDialog.
     */
    protected void showConfirmDialog(String title, String content, String leftBtnText,
                                     String rightBtnText,
                                     DialogInterface.OnClickListener cancleClickListener,
                                     DialogInterface.OnClickListener okClickListener) {
        DialogUtils.showTaskConfirmDialog(this, title, content, leftBtnText, rightBtnText,
                cancleClickListener, okClickListener);
    }

    /**
     * Runs the daily gate. When no date is stored, or the stored date is not today, today is
     * saved, the OTA and battery once flags are raised and the reminder check is scheduled. The
     * OTA list is requested on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        long currrentTimeMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(SharedPreferencesUtil.getEverydaydate(getBaseContext()))
                || !DateUtil.IsToday(SharedPreferencesUtil.getEverydaydate(getBaseContext()))) {
            SharedPreferencesUtil.saveEverydaydate(getBaseContext(), DateUtil.getEverydayTime());
            everydayOnce = true;  // ota每次获取标志
            everydayOnceForDeviceElectricityStatus = true;
            showRemindToday();
        }
        MyLog.e(TAG, "onResume OTAUPdateSuccessEvent");
        // The result comes back through showOTAUpdates, which relies on the everydayOnce flag set
        // just above.
        iOTAListPresenter.getOTAUpdateList();

        //从后台返回时刷新地图数据
        if (mRefreshFlag) {
            ((MapFragment) (fragmentList.get(2))).refreshData();
        }
        MyLog.e(TAG, "onResume  mRefreshFlag  = " + (System.currentTimeMillis() - currrentTimeMillis));
        // Cleared after use, so a resume without a preceding pause does not reload the map.
        mRefreshFlag = false;
        iUploadLocationManager.onResume();
    }

    /**
     * After 3000 ms on the handler, an empty queue or a reminder at index 0 posts
     * RemindTodayEvent. Any other first entry makes it queue a REMINDER entry for the handler to
     * show later.
     */
    public void showRemindToday() {
        //延迟3秒显示今日提醒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MyLog.e(TAG, "onResume RemindTodayEvent");
                if (dialogModelist.size() > 0) {
                    if (dialogModelist.get(0).getType() == DialogMode.REMINDER) {
                        EventBus.getDefault().post(new RemindTodayEvent());
                    } else {
                        DialogMode dialogMode = new DialogMode();
                        dialogMode.setType(DialogMode.REMINDER);
                        dialogModelist.add(dialogMode);
                    }
                } else {
                    EventBus.getDefault().post(new RemindTodayEvent());
                }


            }
        }, 3000);
    }

    /**
     * Removes the REMINDER entry once the reminder dialog is cancelled; with an empty queue
     * nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReminderDialogCancleEvent(ReminderDialogCancleEvent reminderDialogCancleEvent) {
        if (dialogModelist.size() > 0) {
            int index = getDialogIndex(DialogMode.REMINDER);
            dialogModelist.remove(index);
        }
    }

    //app启动时候取出所有待办信息，存入系统日历
    public void addAllRemindersToSystemCalendar() {
        // On success the returned data list is written to the system calendar; errors are ignored.
        reminderManager.reminderList(new CallBack<ReminderResponseModel>() {
            @Override
            public void onSuccess(ReminderResponseModel result) {
                CalendarUtil.addReminderListCalendarEventRemind(getBaseContext(), result.data);
            }

            @Override
            public void onError(String errorStr) {

            }
        }, true);
    }

    /**
     * Returns the status of a matching ble_id only when its stored date equals today, so a missing
     * device or an older date yields false. With duplicate ble_ids, the last match dated today
     * wins.
     */
    public boolean getElectricityStatus(List<DeviceListElectricityStatusModel> deviceListElectricityStatusModelArrayList, String ble_id) {
        boolean status = false;
        String date = DateUtil.getEverydayTime();
        if (deviceListElectricityStatusModelArrayList.size() > 0) {
            for (int i = 0; i < deviceListElectricityStatusModelArrayList.size(); i++) {
                if (deviceListElectricityStatusModelArrayList.get(i).ble_id.equals(ble_id)) {
                    if (TextUtils.equals(deviceListElectricityStatusModelArrayList.get(i).date, date)) {
                        status = deviceListElectricityStatusModelArrayList.get(i).deviceElectricityStatus;
                    }

                }
            }
        }

        return status;
    }

    /**
     * Marks every entry with this ble_id as prompted today and saves the list. An empty list is
     * neither changed nor saved.
     */
    public void setElectricityStatus(List<DeviceListElectricityStatusModel> deviceListElectricityStatusModelArrayList, String ble_id) {
        String date = DateUtil.getEverydayTime();
        if (deviceListElectricityStatusModelArrayList.size() > 0) {
            for (int i = 0; i < deviceListElectricityStatusModelArrayList.size(); i++) {
                if (deviceListElectricityStatusModelArrayList.get(i).ble_id.equals(ble_id)) {
                    deviceListElectricityStatusModelArrayList.get(i).setDeviceElectricityStatus(true);
                    deviceListElectricityStatusModelArrayList.get(i).setDate(date);
                }
            }
            SharedPreferencesUtil.saveDeviceListElectricityStatus(MainActivity.this, deviceListElectricityStatusModelArrayList);
        }
    }

    /**
     * Looks only at tracker entries (deviceType 1) and returns the first name whose ble_id equals
     * bleId, or an empty string when none matches.
     */
    public String getDeviceName(String bleId) {
        String name = "";
        for (int i = 0; i < deviceTypeModellist.size(); i++) {
            if (deviceTypeModellist.get(i).deviceType == 1) {
                if (((TrackerModel) (deviceTypeModellist.get(i))).ble_id.equals(bleId)) {
                    name = deviceTypeModellist.get(i).name;
                    break;
                }
            }
        }
        return name;
    }
}
