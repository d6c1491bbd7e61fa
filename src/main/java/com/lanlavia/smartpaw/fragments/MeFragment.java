/*
 * Builds the profile tab: the user's name and avatar, rows that open other screens, and red dots
 * or a count badge for new friends, unread chats, system messages, setting flags, firmware updates
 * and blog comments. onCreate registers the broadcast receiver, the friend listener and EventBus,
 * and onDestroy undoes them and also drops the OTA listener. onCreateView inflates the layout once
 * and keeps it, so initViews and initListeners run only on the first call. The blog and
 * system-message listeners are dropped in onDestroyView and added again on the next onCreateView.
 * Manager callbacks, broadcasts, the EventBus event and onResume each update one indicator, so
 * they need the views found in initViews.
 */
package com.lanlavia.smartpaw.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditUserInfoActivity;
import com.lanlavia.smartpaw.activitys.FriendActivity;
import com.lanlavia.smartpaw.activitys.MyPetCircleActivity;
import com.lanlavia.smartpaw.activitys.NoviceGuideActivity;
import com.lanlavia.smartpaw.activitys.OTAListActivity;
import com.lanlavia.smartpaw.activitys.PetListActivity;
import com.lanlavia.smartpaw.activitys.ReminderListActivity;
import com.lanlavia.smartpaw.activitys.SettingActivity;
import com.lanlavia.smartpaw.activitys.TaskListActivity;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.MultiAccountMode;
import com.lanlavia.smartpaw.models.OtaItemModel;
import com.lanlavia.smartpaw.models.OtaListModel;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.widgets.CircleImageView;
import com.lanlavia.smartpaw.widgets.pulltozoom.PullToZoomScrollViewEx;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.brinorix.petbit.ota.module.IOTAManager;
import com.brinorix.petbit.user.module.IReportManager;
import com.brinorix.petbit.user.module.ISystemMessageManager;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbit.user.ui.SystemMsgActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Acts as its own listener for the friend, blog, system-message and OTA managers; each is added
 * and removed at a different lifecycle point.
 */
public class MeFragment extends FragmentBase implements IFriendManager.OnFriendChangeListener, IBlogManager.IBlogMsgStatusListener, ISystemMessageManager.ISystemMsgListener, IOTAManager.IOtaListener {

    private CircleImageView imgIcon;
    private LinearLayout lilSetting;//设置
    private LinearLayout lilMyAlbum;//相册
    private LinearLayout lilSystemMsg;//系统消息
    private LinearLayout lilreminder;//提醒
    private TextView txtName;//名称
    private TextView badgeTxt;
    private LinearLayout lilMyPetCircle;

    private ImageView imgFriendDot;//新朋友红点
    private ImageView imgMessageDot;//消息
    private ImageView imgNotifyDot;//系统消息
    private ImageView settingDot;//设置
    private ImageView imgFirmwareUpgradeDot;//固件更新

    private LinearLayout lilFriend;//好友
    private LinearLayout lilMessage;//消息
    private PullToZoomScrollViewEx sclMain;
    private LinearLayout lilPet;//宠物
    private LinearLayout lilTask;//任务
    private LinearLayout lilNoviceGuide;//新手引导



    /**
     * Cached across onCreateView calls, which is what lets a recreated view skip inflation and
     * rewiring.
     */
    private View view;
    /**
     * Created in initViews and used by receiveBlogMsg and readedBlogMsg.
     */
    private QBadgeView qBadgeView;
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Set by receiveBlogMsg; the album click reads it to decide which report counter to bump.
     */
    private boolean mHasNewMsg = false;
    /**
     * Copies of the stored read flags, where true means read; if either is false the setting dot
     * shows.
     */
    private boolean isGuardianbadgeRead=true;
    private boolean isGuardianAnswerbadgeRead=true;

    /**
     * Set by the generated injector rather than in this class.
     */
    @Autowired
    protected IBlogManager mIBlogManager;
    @Autowired
    protected ISystemMessageManager mISystemMessageManager;
    @Autowired
    protected IOTAManager iotaManager;
    @Autowired
    protected IFriendManager iFriendManager;
    @Autowired
    protected IReportManager iReportManager;
    @Autowired
    protected IUserAccountManager iUserAccountManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getActivity(), so the fragment must already be attached; the receiver lives until
        // onDestroy, not just while the view exists.
        register();
        iFriendManager.addFriendChangeListener(this);
        EventBus.getDefault().register(this);

    }

    /**
     * Runs only on the first onCreateView, after the layout is inflated.
     */
    private void initViews() {
        lilSetting = view.findViewById(R.id.lilSetting);
        lilFriend = view.findViewById(R.id.lilFriend);
        lilMessage = view.findViewById(R.id.lilMessage);
        lilSystemMsg = view.findViewById(R.id.lilSystemMessage);
        lilreminder = (LinearLayout) view.findViewById(R.id.lilreminder);
        lilTask = (LinearLayout) view.findViewById(R.id.lilTask);
        lilPet = view.findViewById(R.id.lilPet);
        txtName = view.findViewById(R.id.txtName);
        badgeTxt = (TextView) view.findViewById(R.id.badgeTxt);
        imgIcon = view.findViewById(R.id.imgIcon);
        lilMyAlbum = view.findViewById(R.id.lilMyAlbum);
        lilMyPetCircle = (LinearLayout) view.findViewById(R.id.lilMyPetCircle);

        // Needs txtName and imgIcon, which are looked up just above.
        setUserData();

        imgFriendDot = view.findViewById(R.id.imgFriendDot);
        imgMessageDot = view.findViewById(R.id.imgMessageDot);
        settingDot = view.findViewById(R.id.settingDot);
        imgNotifyDot = view.findViewById(R.id.imgSystemMessageDot);
        imgFirmwareUpgradeDot=view.findViewById(R.id.imgFirmwareUpgradeDot);
        lilNoviceGuide = view.findViewById(R.id.lilGuide);

        MyLog.e(TAG, "isnewfriendread=" + SharedPreferencesUtil.isNewFriendRead(getActivity()));
        // While the stored flag says unread, the friend dot stays visible until an
        // action_new_friend_read broadcast hides it.
        if (SharedPreferencesUtil.isNewFriendRead(getActivity())) {
            imgFriendDot.setVisibility(View.INVISIBLE);
        } else {
            imgFriendDot.setVisibility(View.VISIBLE);
        }
        updateRecentMsg();
        mIBlogManager.addBlogMsgStatusListener(this);
        // Both outcomes are ignored; the badge changes only through receiveBlogMsg and
        // readedBlogMsg.
        mIBlogManager.loadNewBlogMsg(new CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(String errorStr) {
            }
        });
        mISystemMessageManager.addISystemMsgListener(this);
        qBadgeView = new QBadgeView(getContext());
        // Sets the system dot from the manager's current flag; later changes come through
        // onNewMsg.
        updateNotifyDot(mISystemMessageManager.hasNewMsg());

        iotaManager.addIOtaListener(this);
    }

    /**
     * Marks one of two guardian badges unread: TAG 1 clears the answer flag, any other value the
     * guardian flag. Both flags are then reloaded. For example, TAG 2 saves the guardian flag as
     * false, and the setting dot shows because one flag is unread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiAccount(MultiAccountMode multiAccountMode) {
        if (multiAccountMode.TAG == 1){
            SharedPreferencesUtil.saveNewGuardianAnswerbadgeRead(getContext(),false);
        }else{
            SharedPreferencesUtil.saveNewGuardianbadgeRead(getContext(),false);
        }
        isGuardianbadgeRead=SharedPreferencesUtil.isGuardianbadgeRead(getContext());
        isGuardianAnswerbadgeRead=SharedPreferencesUtil.isGuardianAnswerbadgeRead(getContext());
        updateSettiingDot(isGuardianbadgeRead == false || isGuardianAnswerbadgeRead==false);
    }

    /**
     * Runs on every resume, so coming back from settings or the OTA list refreshes the setting and
     * firmware dots.
     */
    @Override
    public void onResume() {
        super.onResume();
        isGuardianbadgeRead=SharedPreferencesUtil.isGuardianbadgeRead(getContext());
        isGuardianAnswerbadgeRead=SharedPreferencesUtil.isGuardianAnswerbadgeRead(getContext());
        updateSettiingDot(isGuardianbadgeRead==false || isGuardianAnswerbadgeRead==false);
        iotaManager.getOtaList(new CallBack<OtaListModel>() {
            @Override
            public void onSuccess(OtaListModel result) {
                List<OtaItemModel> updates = result.updates;
                boolean otahasupdates = false;
                // The loop stops at the first item with hasUpdate. For example, [false, true,
                // false] stops at index 1 with true. An empty list, or one that is all false,
                // leaves false and hides the dot.
                for (int i = 0; i < updates.size(); i++) {
                    if (updates.get(i).hasUpdate) {
                        otahasupdates = true;
                        break;
                    }
                    otahasupdates = false;
                }
                updateFirmwareUpgradeDot(otahasupdates);
            }
            @Override
            public void onError(String errorStr) {

            }
        });
    }

    /**
     * Both OTA listener callbacks do nothing; the firmware dot is set only from the getOtaList
     * callback in onResume.
     */
    @Override
    public void onOtaList(OtaListModel otaListModel) {

    }

    @Override
    public void onOtaListFailed() {

    }

    /**
     * Reads the stored user details on each call. The avatar is loaded only when the icon string
     * is non-empty; otherwise imgIcon keeps its current image.
     */
    private void setUserData() {
        UserDetailsModel userDetailsModel = SharedPreferencesUtil.getUserInfo(getActivity());
        txtName.setText(userDetailsModel.username);
        if (!TextUtils.isEmpty(userDetailsModel.icon)) {
            // The options are built around the me_avatar drawable.
            ImageLoader.getInstance().displayImage(userDetailsModel.icon, imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
        }
    }

    /**
     * Wires each row; most simply start one activity, and some also bump a report counter first.
     */
    private void initListeners() {
        lilSystemMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SystemMsgActivity.class);
                startActivity(intent);
            }
        });
        lilPet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PetListActivity.class);
                startActivity(intent);
            }
        });
        lilFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendActivity.class);
                startActivity(intent);
            }
        });
        // Opens the same screen as the friend row; the only difference is the isMessage extra.
        lilMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FriendActivity.class);
                intent.putExtra("isMessage", true);
                startActivity(intent);
            }
        });
        // The name and the avatar both open the editor. A successful edit comes back as the
        // update_user_info_success broadcast, which calls setUserData again.
        txtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                startActivity(intent);
            }
        });
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                startActivity(intent);
            }
        });
        lilSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        lilNoviceGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoviceGuideActivity.class);
                startActivity(intent);
            }
        });
        // The OTA entry count goes up before gotoOta checks the network, so a tap with no
        // connection is still counted.
        view.findViewById(R.id.lilFirmwareUpgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iReportManager.saveEnterOTACount(iReportManager.getEnterOTACount()+1);
                gotoOta();
            }
        });
        lilTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts every tap, then opens the task list with pid 0 and self set to true.
                iReportManager.saveEnterQuestCount(iReportManager.getEnterQuestCount()+1);
                Intent intent = new Intent(getActivity(), TaskListActivity.class);
                intent.putExtra("pid", 0);
                intent.putExtra("self", true);
                startActivity(intent);
            }
        });

        lilMyAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album tap bumps one of two counters depending on whether the last blog
                // report had a positive count. readedBlogMsg does not clear mHasNewMsg, so a later
                // tap still counts as new.
                if (mHasNewMsg){
                    iReportManager.saveMyGalleryNewMsgCount(iReportManager.getMyGalleryNewMsgCount()+1);
                }else{
                    iReportManager.saveMyGalleryNotNewMsgCount(iReportManager.getMyGalleryNotNewMsgCount()+1);
                }
                Intent intent = new Intent(getContext(), MyPetCircleActivity.class);
                // The album opens MyPetCircleActivity with type 4 and the current UID; the
                // pet-circle row below uses type 3 and no uid.
                intent.putExtra("uid", iUserAccountManager.getUID());
                intent.putExtra("type", 4);
                startActivity(intent);

            }
        });
        lilMyPetCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyPetCircleActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        lilreminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReminderListActivity.class);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the layout, wires everything and refreshes the friend list.
        // Later calls reuse the cached view and restore only the two listeners that onDestroyView
        // removed, then resync the system dot. The layout is inflated with a null parent, so the
        // container's layout params are not applied.
        if (view == null) {
            view = inflater.inflate(R.layout.me_content_view, null);
            initViews();
            initListeners();
            iFriendManager.refreshFriendList();
        } else {
            mIBlogManager.addBlogMsgStatusListener(this);
            mISystemMessageManager.addISystemMsgListener(this);
            updateNotifyDot(mISystemMessageManager.hasNewMsg());
        }
        return view;
    }

    /**
     * Only the blog and system-message listeners are removed here; the friend and OTA listeners,
     * EventBus and the receiver stay until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIBlogManager.removeBlogMsgStatusListener(this);
        mISystemMessageManager.removeISystemMsgListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
        iFriendManager.removeFriendChangeListener(this);
        iotaManager.removeIOtaListener(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新最近消息
     */
    private void updateRecentMsg() {
        // The dot shows if any recent contact has an unread count above 0, and the scan stops at
        // the first one. For example, counts [0, 2, 5] show the dot at the second entry. A null
        // result, or counts that are all 0, hide the dot; code and exception are not read.
        SmartPawMessageImpl.getInstance().queryRecentContacts(new SmartPawMessageImpl.OnQueryRecentContactListener() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                if (result != null) {
                    for (RecentContact recentContact : result) {
                        if (recentContact.getUnreadCount() > 0) {
                            imgMessageDot.setVisibility(View.VISIBLE);
                            return;
                        }

                    }
                    imgMessageDot.setVisibility(View.INVISIBLE);
                } else {
                    imgMessageDot.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * Listens for four app-defined actions on the activity's context; each one is handled in
     * receiver.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlavia.smartpaw.action_new_friend_badge");
        intentFilter.addAction("com.lanlavia.smartpaw.action_new_friend_read");
        intentFilter.addAction("com.lanlavia.smartpaw.action_update_user_info_success");
        intentFilter.addAction("com.lanlavia.smartpaw.action_recent_message_status");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void unregister() {
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Actions are compared in turn and anything unmatched is ignored. The two friend actions only
     * toggle the dot and do not touch the stored read flag.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_badge")) {
                imgFriendDot.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_new_friend_read")) {
                imgFriendDot.setVisibility(View.INVISIBLE);
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_update_user_info_success")) {
                setUserData();
            } else if (TextUtils.equals(action, "com.lanlavia.smartpaw.action_recent_message_status")) {
                updateRecentMsg();
            }
        }
    };

    /**
     * Friend-list changes are ignored; the friend dot is driven only by the stored flag and the
     * broadcasts.
     */
    @Override
    public void onChanged(List<FriendModel> models) {

    }

    @Override
    public void receiveBlogMsg(int msgNum) {
        MyLog.e(TAG, "receiveBlogMsg receiveBlogMsg = " + msgNum);
        // A count of 3 sets mHasNewMsg and shows 3 on the badge; a count of 0 or below clears it.
        if (msgNum > 0) {
            mHasNewMsg = true;
        } else {
            mHasNewMsg = false;
        }
        updateHasNewComment(msgNum);
    }

    @Override
    public void readedBlogMsg() {
        MyLog.e(TAG, "receiveBlogMsg  readedBlogMsg");
        // Hides the badge but leaves mHasNewMsg as it was.
        qBadgeView.hide(false);
    }

    /**
     * The argument reports whether messages have been read, so it is inverted to get the dot's
     * visibility.
     */
    @Override
    public void onNewMsg(boolean isHasRead) {
        updateNotifyDot(!isHasRead);
    }

    /**
     * 绑定到badgeTxt，设置消息个数
     */
    private void updateHasNewComment(int count) {
        // Styling is applied again on every call, and the badge is bound to badgeTxt each time. In
        // QBadgeView a count of 0 hides the badge.
        qBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP);
        qBadgeView.setBadgeTextSize(10, true);
        qBadgeView.setBadgeBackgroundColor(0xffff4b4b);
        qBadgeView.setShowShadow(false);
        qBadgeView.bindTarget(badgeTxt);
        qBadgeView.setBadgeNumber(count);
    }

    /**
     * These three dots use GONE and free their space, while the friend and message dots use
     * INVISIBLE and keep theirs.
     */
    private void updateNotifyDot(boolean b) {
        imgNotifyDot.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void updateSettiingDot(boolean b) {
        settingDot.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void updateFirmwareUpgradeDot(boolean b) {
        imgFirmwareUpgradeDot.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * With no network, it shows a short toast and returns without opening the OTA list.
     */
    private void gotoOta() {
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            return;
        }
        Intent intent = new Intent(getContext(), OTAListActivity.class);
        startActivity(intent);
    }
}
