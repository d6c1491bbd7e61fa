/*
 * Shows a bound pet's exercise totals (distance, active minutes, calories) for one chosen day or a
 * whole month, with pull-to-refresh, pet switching and screenshot sharing. onCreateView builds the
 * view once, initDate fills the date picker and sets year/month/day to the newest entry, and
 * getPetList posts to the server, takes the first pet that has a non-empty ble_id and hands its
 * pid to getSportData, which fills the progress rings and labels. The fields pid, year, month, day
 * and dateModels are shared by the refresh listener, the picker, the day/month toggle, the pet
 * chooser result and the EventBus handlers. A pid of 0 means no pet is shown, so the next refresh
 * reloads the pet list. A day of 0 asks the server for a whole month.
 */
package com.lanlavia.smartpaw.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.WearPetActivity;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.ShareMode;
import com.lanlavia.smartpaw.models.SportDataResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.WeChatShareUtil;
import com.lanlavia.smartpaw.widgets.DashLineView;
import com.lanlavia.smartpaw.widgets.chart.SmoothCircularProgressBar;
import com.lanlavia.smartpaw.widgets.scrollpickerview.ScrollPickerView;
import com.lanlavia.smartpaw.widgets.scrollpickerview.StringScrollPicker;
import com.lanlavia.smartpaw.widgets.togglebutton.ToggleButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 狗狗数据Fragment
 */

public class DataFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = DataFragment.class.getSimpleName();
    /**
     * Request code passed to startActivityForResult in gotoPetListActivity and matched in
     * onActivityResult, so only the pet chooser's result is handled there.
     */
    private static final int CHOOSE_PET = 1001; // 选择宠物
    // SmartRefreshLayout用于对滑动事件的处理(下拉刷新)
    private SmartRefreshLayout smartRefreshLayout; // 刷新控件

    /**
     * Cached root view: onCreateView builds the widgets only while this is null, so later calls
     * return the same tree without binding listeners again or starting another getPetList.
     */
    private View view;

    private ScrollView mScrollView;

    private LinearLayout lilPetInfo; // 宠物信息
    private RelativeLayout relCalendar; // 日历选择控件布局
    private LinearLayout lilPetData; // 记录数据宠物
    private TextView noDataTitle;  // 没有绑定宠物
    private RelativeLayout relChart; // 圆形数据显示

    private TextView txtDistance; // 距离
    private TextView txtTime; // 时间
    private TextView txtCal; // 卡路里
    private TextView txtDistanceTip; // 距离提示
    private TextView txtTimeTip; // 时间提示
    private TextView txtCalTip; // 卡路里提示
    private TextView mDistanceUnitTv;  // 距离单位

    private ImageView imgPetIcon; // 宠物图片
    private TextView txtPetName; // 宠物名字
    private TextView txtPetWeight; // 宠物体重
    private TextView txtPetHeight;  // 宠物身高

    private ImageView imgChangePet;  // 切换宠物
    private ImageView imgShare; // 分享按钮

    private SmoothCircularProgressBar pbDistance; // 距离进度条
    private SmoothCircularProgressBar pbTime; // 时间进度条
    private SmoothCircularProgressBar pbCal; // 卡路里进度条

    private ToggleButton btnDate; // 日期选择开关按钮（可以选择日历和月历）

    /**
     * Built by initDate in the same order as the picker's labels, so a picker position indexes
     * straight into this list. The last entry is always today, or this month in month mode. It is
     * null until initDate first runs.
     */
    private List<DateModel> dateModels; //日期数据模型列表

    private StringScrollPicker datePicker;

    /**
     * Server id of the pet on screen, or 0 when none is bound. setPetInfo sets it, and
     * setNoBindPet and setPetInfo(null) clear it. onRefresh reads it to choose between reloading
     * the pet list and reloading sport data.
     */
    private int pid; // 当前选择的宠物
    /**
     * Full list from the last successful getPetList, bound and unbound pets alike.
     * gotoPetListActivity scans it to decide whether the chooser may open at all.
     */
    private List<PetDetailsModel> mPetDetailsModelList; //  获取宠物列表

    private PetDetailsModel mCurPetDetailsModel; // 存储当前宠物信息
    private int uid; // 用户id

    /**
     * Set once in onCreate from the cache directory and the user id. takeScreenshot overwrites
     * this single file on each capture, and both share buttons send it.
     */
    private String mPath; // 截图保存路径
    private ShareMode shareMode = new ShareMode();
    private Dialog mDialog;
    private TextView txtShareFriend; // 分享给朋友
    private TextView txtShareMoments; // 分享到朋友圈
    private TextView txtPublishOnly;  // 发布到宠物圈
    private TextView txtCancel; // 取消

    /**
     * The date sent to the server: month is 1-based, as initDate and needResetDate compare it with
     * Calendar.MONTH + 1, and day is 0 when the whole month is asked for.
     */
    private int year;
    private int month;
    private int day;
    private DashLineView dashLine;
    private ImageView imgDog;
    private AnimationDrawable dogAnim;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.fragment_data, null);

            mScrollView = (ScrollView) view.findViewById(R.id.scrollView);

            lilPetInfo = (LinearLayout) view.findViewById(R.id.lilPetInfo);
            relCalendar = (RelativeLayout) view.findViewById(R.id.relCalendar);
            lilPetData = (LinearLayout) view.findViewById(R.id.lilPetData);
            noDataTitle = (TextView) view.findViewById(R.id.noDataTitle);
            relChart = (RelativeLayout) view.findViewById(R.id.relChart);
            // 运动数据及提示
            txtDistance = (TextView) view.findViewById(R.id.txtDistance);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtCal = (TextView) view.findViewById(R.id.txtCal);
            txtDistanceTip = (TextView) view.findViewById(R.id.txtDistanceTip);
            txtTimeTip = (TextView) view.findViewById(R.id.txtTimeTip);
            txtCalTip = (TextView) view.findViewById(R.id.txtCalTip);

            // 显示宠物信息
            imgPetIcon = (ImageView) view.findViewById(R.id.imgPetIcon);
            txtPetName = (TextView) view.findViewById(R.id.txtPetName);
            txtPetWeight = (TextView) view.findViewById(R.id.txtPetWeight);
            txtPetHeight = (TextView) view.findViewById(R.id.txtPetHeight);
            mDistanceUnitTv = (TextView) view.findViewById(R.id.tv_distance_unit);

            // 选择宠物、截图分享
            imgChangePet = (ImageView) view.findViewById(R.id.imgChangePet);
            imgChangePet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPetListActivity();
                }
            });
            imgShare = (ImageView) view.findViewById(R.id.imgShare);
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the share flow stops at a toast, so no screenshot is
                    // written.
                    if (NetworkUtil.getInstance().isNetworkConnected(getContext())) {
                        // The navigation bar is hidden first and the capture runs one second
                        // later, so the system UI change has time to take effect before the decor
                        // view is drawn into the bitmap.
                        setSystemUIVisible();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                takeScreenshot();
                            }
                        }, 1000);

                    } else {
                        ToastUtil.showShort(getContext(), R.string.net_state_0_str);
                    }
                }

            });

            // 显示各项数据的圆形进度条（距离、时间、卡路里）
            pbDistance = (SmoothCircularProgressBar) view.findViewById(R.id.pbDistance);
            pbTime = (SmoothCircularProgressBar) view.findViewById(R.id.pbTime);
            pbCal = (SmoothCircularProgressBar) view.findViewById(R.id.pbCal);

            // 天、月选择开关按钮
            btnDate = (ToggleButton) view.findViewById(R.id.btnDate);

            // The first text is shown when the toggle is on and means day mode. The listener below
            // and initDate both use on = day, off = month.
            btnDate.setText(getResources().getString(R.string.day_str), getResources().getString(R.string.month_str));
            btnDate.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                @Override
                public void onToggle(View view, boolean on) {
                    // The mode is kept in preferences rather than read from the button, because
                    // initDate and the picker listener both read it with dataDateIsDay.
                    if (!on) {
                        SharedPreferencesUtil.saveDataDate(getActivity(), false);
                    } else {
                        SharedPreferencesUtil.saveDataDate(getActivity(), true);
                    }

                    // Switching mode rebuilds the picker list and resets year, month and day to
                    // the newest entry of the new mode, so an older selection is dropped.
                    initDate();

                    // If a refresh is already running the request is sent directly. Otherwise
                    // autoRefresh(0) shows the header, and its onRefresh listener issues the
                    // request.
                    if (smartRefreshLayout.isRefreshing()) {
                        getSportData(pid, year, month, day);
                    } else {
                        smartRefreshLayout.autoRefresh(0);
                    }

                }
            });

            // 显示日历
            datePicker = (StringScrollPicker) view.findViewById(R.id.datePicker);
            datePicker.setIsCirculation(false);
            datePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
                @Override
                public void onSelected(ScrollPickerView scrollPickerView, int position) {
                    // 选中日期
                    year = dateModels.get(position).year;
                    month = dateModels.get(position).month;

                    // In month mode day is forced to 0 whatever the entry holds, which makes
                    // getSportData ask for the month total.
                    boolean isDay = SharedPreferencesUtil.dataDateIsDay(getActivity());
                    if (isDay) {
                        day = dateModels.get(position).day;
                    } else {
                        day = 0; // 月
                    }

                    // Returns the content to the top, where the refresh header appears, before the
                    // reload begins.
                    mScrollView.fullScroll(ScrollView.FOCUS_UP);

                    if (smartRefreshLayout.isRefreshing()) {
                        getSportData(pid, year, month, day);
                    } else {
                        smartRefreshLayout.autoRefresh(0);
                    }
                }
            });
            // Must run after btnDate and datePicker are bound, since initDate sets the toggle
            // state and the picker data.
            initDate();

            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            ClassicsHeader header = new ClassicsHeader(getContext());
            header.setPrimaryColor(getResources().getColor(R.color.white));
            smartRefreshLayout.setRefreshHeader(header);

            dashLine = (DashLineView) view.findViewById(R.id.dashLine);
            imgDog = (ImageView) view.findViewById(R.id.imgDog);
            // Frame animation used as the dog image's background, started together with the other
            // animations in startAnimation.
            dogAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.dog_action_list);
            imgDog.setBackgroundDrawable(dogAnim);

            startAnimation();

            // Only pull-down refresh is wanted, so load-more on pull-up is switched off.
            smartRefreshLayout.setEnableLoadmore(false); // 禁用scrollview上拉加载更多功能
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    // A refresh after midnight, or after the month changes, first rebuilds the
                    // date list so the newest entry becomes the current date again.
                    boolean needResetDate = needResetDate();
                    MyLog.e(TAG, "smartRefreshLayout year = " + year + "  month = " + month + "   day " + day);
                    if (needResetDate)
                        initDate();
                    // 获取宠物列表
                    if (pid == 0) {
                        // With no pet shown, a pull reloads the pet list. When a bound pet is
                        // found, getPetList then requests that pet's sport data itself.
                        getPetList();
                    } else {
                        getSportData(pid, year, month, day);
                    }

                }

                // True when the last picker entry is no longer the current date. For example, a
                // list built on 31 March has a last entry of 3/31. Refreshed on 1 April, the month
                // check (3 against 4) returns true. In month mode (day 0) only month and year are
                // compared.
                private boolean needResetDate() {
                    // With no date list there is nothing stale to rebuild, so it answers false.
                    if (dateModels == null || dateModels.size() <= 0)
                        return false;
                    DateModel dateModel = dateModels.get(dateModels.size() - 1);
                    Calendar calendar = Calendar.getInstance();
                    // 日期列表的最后一项已不是今天（或本月）时，需要重新初始化日期
                    if ((day != 0 && dateModel.day != calendar.get(Calendar.DAY_OF_MONTH))
                            || dateModel.month != calendar.get(Calendar.MONTH) + 1
                            || dateModel.year != calendar.get(Calendar.YEAR))
                        return true;
                    return false;
                }

            });
            // 获取宠物列表
            getPetList();

        }
        // Returns the cached view, which is unchanged on every call after the first.
        return view;
    }

    // 选择宠物
    private void gotoPetListActivity() {
        // Opens the pet chooser only when the last loaded list has at least one pet with a
        // non-empty ble_id; otherwise a toast says no pet is bound. The current pet's ble_id and
        // pid go along when one is shown, together with extra_select = 1, and the choice comes
        // back in onActivityResult.
        boolean isPetRelate = false;
        PetDetailsModel petDetailsModel = null;
        if (mPetDetailsModelList != null) {
            for (PetDetailsModel model : mPetDetailsModelList) {
                if (!TextUtils.isEmpty(model.ble_id)) {
                    isPetRelate = true;
                    petDetailsModel = model;
                    break;
                }
            }
        }
        if (isPetRelate) {
            Intent intentChoosePet = new Intent(getActivity(), WearPetActivity.class);
            if (mCurPetDetailsModel != null) {
                intentChoosePet.putExtra("ble_id", mCurPetDetailsModel.ble_id);
                intentChoosePet.putExtra("pid", mCurPetDetailsModel.pid);
            }
            intentChoosePet.putExtra("extra_select", 1);
            startActivityForResult(intentChoosePet, CHOOSE_PET);
        } else {
            ToastUtil.showShort(getContext(), R.string.warn_not_relate_pet);
        }


    }

    private void setSystemUIVisible() {
        // Hides the navigation bar in sticky immersive mode: a swipe brings the bar back only for
        // a moment before it hides again.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getActivity().getWindow().getDecorView().setSystemUiVisibility(uiFlags);

    }

    /**
     * Safe when no dialog has been shown yet, because mDialog starts null.
     */
    private void hideSharePopupWindow() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void showSharePicPop() {
        // Any earlier share dialog is dismissed first, so repeated screenshots do not stack
        // dialogs.
        hideSharePopupWindow();

        View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_share_view, null);

        txtShareFriend = (TextView) v.findViewById(R.id.txtShareFriend);
        txtShareMoments = (TextView) v.findViewById(R.id.txtShareMoments);
        txtPublishOnly = (TextView) v.findViewById(R.id.txtPublishOnly);
        View txtPublishOnly_top_view = v.findViewById(R.id.txtPublishOnly_top_view);
        // The publish option and the divider above it are hidden, so only the two share actions
        // and Cancel are visible.
        txtPublishOnly_top_view.setVisibility(View.GONE);
        txtPublishOnly.setVisibility(View.GONE);
        txtCancel = (TextView) v.findViewById(R.id.txtCancel);

        txtShareFriend.setText(R.string.share_friend_str);
        txtShareMoments.setText(R.string.share_moments_str);

        txtShareFriend.setOnClickListener(this);
        txtShareMoments.setOnClickListener(this);
        txtPublishOnly.setOnClickListener(this);
        txtCancel.setOnClickListener(this);

        // The dialog is kept in mDialog so each click handler can close it through
        // hideSharePopupWindow.
        mDialog = DialogUtils.showDialog(getActivity(), v, Gravity.BOTTOM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscribers keep getting pet
        // updates for the fragment's whole life, even while its view is off screen.
        EventBus.getDefault().register(this);
        uid = SharedPreferencesUtil.getUid(getContext());
        // For example, uid 42 gives CACHE_BASE_PARH + "/42datascreenshot.jpg", so each user writes
        // one file.
        mPath = Resource.CACHE_BASE_PARH + "/" + uid + "datascreenshot.jpg";

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Handles only the share dialog's buttons; the top-level image buttons use their own
        // listeners.
        switch (v.getId()) {
            case R.id.txtShareFriend: {
                // Each share branch checks for a usable client first. On failure it shows a toast
                // and closes the dialog without sharing.
                if (!WeChatShareUtil.isWechatClientValid(Wechat.NAME)) {
                    ToastUtil.showShort(getContext(), R.string.installwechatclient);
                    hideSharePopupWindow();
                    return;
                }

                // 分享到朋友
                WeChatShareUtil.share(getContext(), mPath, Wechat.NAME);
                // The dialog closes after the share call, whether or not the share finishes.
                hideSharePopupWindow();

                break;
            }

            case R.id.txtShareMoments: {
                if (!WeChatShareUtil.isWechatClientValid(Wechat.NAME)) {
                    ToastUtil.showShort(getContext(), R.string.installwechatclient);
                    hideSharePopupWindow();
                    return;
                }

                // 分享到朋友圈
                WeChatShareUtil.share(getContext(), mPath, WechatMoments.NAME);
                hideSharePopupWindow();

                break;
            }

            case R.id.txtCancel: {
                hideSharePopupWindow();
                break;
            }

        }
    }

    /**
     * 开始播放所有动画
     */
    private void startAnimation() {

        // Three identical rotations of 0 to 20 degrees about each ring's centre. Each runs 3 s,
        // then reverses and repeats forever, so the rings swing back and forth. Each ring gets its
        // own Animation instance.
        RotateAnimation animation1 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, //设置圆心
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation1.setDuration(3000);
        animation1.setRepeatMode(Animation.REVERSE);
        animation1.setRepeatCount(Animation.INFINITE);

        RotateAnimation animation2 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, //设置圆心
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation2.setDuration(3000);
        animation2.setRepeatMode(Animation.REVERSE);
        animation2.setRepeatCount(Animation.INFINITE);

        RotateAnimation animation3 = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f, //设置圆心
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation3.setDuration(3000);
        animation3.setRepeatMode(Animation.REVERSE);
        animation3.setRepeatCount(Animation.INFINITE);

        dashLine.startAnimate();
        dogAnim.start();
        pbDistance.startAnimation(animation1);
        pbCal.startAnimation(animation2);
        pbTime.startAnimation(animation3);

    }

    // 初始化，设置对应的日期
    private void initDate() {
        // Rebuilds dateModels and the picker labels for the stored mode, then points
        // year/month/day at the newest entry. Both lists are filled in the same order, so their
        // positions match.
        List<CharSequence> dateList = new ArrayList<>();

        boolean isDay = SharedPreferencesUtil.dataDateIsDay(getActivity());
        if (isDay) { // 天
            // Day mode: the last of these entries is today, as the loop below relies on.
            dateModels = DateUtil.get30date();
            for (int i = 0; i < dateModels.size(); i++) {
                DateModel model = dateModels.get(i);

                if (i == dateModels.size() - 1) { // 今天
                    dateList.add(getResources().getString(R.string.today_str));
                    // day is set only from the last entry, so after initDate it holds today's day
                    // of the month.
                    day = model.day;
                } else { // 非今天
                    // Older days are labelled month/day with two digits each, e.g. 5 March gives
                    // "03/05". Locale.US keeps the digits ASCII whatever the device language is.
                    dateList.add(String.format(Locale.US, "%02d/%02d", model.month, model.day));
                }
            }
            // Puts the toggle in the state that matches the preference, which keeps the two in
            // step after startup.
            btnDate.setToggleOn();
        } else {  // 月
            dateModels = DateUtil.get12Month();
            for (int i = 0; i < dateModels.size(); i++) {
                if (i == dateModels.size() - 1) { // 本月
                    dateList.add(getResources().getString(R.string.this_month_str));
                    // Month mode always leaves day at 0, which getSportData passes as the month
                    // request.
                    day = 0;
                } else { // 非本月
                    // Older months are labelled with the month number and the month suffix, e.g. 7
                    // followed by month_str.
                    dateList.add(dateModels.get(i).month + getResources().getString(R.string.month_str));
                }
            }
            btnDate.setToggleOff();
        }

        // 初始化日期的时候，一律设置为最新的时间，也就是picker的最下面.
        year = dateModels.get(dateModels.size() - 1).year;
        month = dateModels.get(dateModels.size() - 1).month;

        datePicker.setData(dateList);
    }

    // 获取运动数据
    private void getSportData(int pid, int year, int month, int day) {
        // Without a network the refresh ends at a toast. With an empty token no request is sent.
        // Otherwise it posts all four values and fills the rings and labels when the reply
        // arrives.
        String token = SharedPreferencesUtil.getToken(getActivity());
        MyLog.e(TAG, "year=" + year + ",month=" + month + ",day=" + day);
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            smartRefreshLayout.finishRefresh();
        } else if (!TextUtils.isEmpty(token)) {
            RequestParams params = new RequestParams();
            // POSTs to the step endpoint. Every value is sent as a string, and day 0 selects a
            // monthly total.
            params.setUri(Resource.SERVER_BASE_URL + "/?r=pet/step");
            params.addBodyParameter("access_token", token);
            params.addBodyParameter("pid", String.valueOf(pid));
            params.addBodyParameter("year", String.valueOf(year));
            params.addBodyParameter("month", String.valueOf(month));
            params.addBodyParameter("day", String.valueOf(day));

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The header is stopped as soon as a reply arrives, whether or not it can be
                    // parsed.
                    smartRefreshLayout.finishRefresh();
                    if (result != null) {
                        MyLog.e(TAG, "getSportData, onSuccess, result=" + result);
                        NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
                        SportDataResponseModel mSportDataResponseModel = mNetResultBaseModel
                                .getResponse(result, SportDataResponseModel.class);
                        // A reply that does not parse into the model changes nothing on screen.
                        if (mSportDataResponseModel != null) {
                            // 根据服务器返回判断当前token是否有效，是否网络异常
                            if (mNetResultBaseModel.netResponseState(getActivity(), mSportDataResponseModel)) {
                                // When netResponseState rejects the reply, the else branch treats
                                // it as having no bound pet. setNoBindPet then resets pid to 0, so
                                // the next pull reloads the pet list.
                                Calendar calendar = Calendar.getInstance();


                                // 特别的，如果是查看月数据的话，则需要计算当前month的天数。
                                if (day == 0) {
                                    calendar.set(year, month - 1, 1);
                                    int actualMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                                }
                                // The server's progress values are passed to the rings as
                                // received.
                                pbDistance.setProgress(mSportDataResponseModel.meterProgress);
                                pbTime.setProgress(mSportDataResponseModel.minProgress);
                                pbCal.setProgress(mSportDataResponseModel.calProgress);
                                // 里程 ？ km : m.
                                if (mSportDataResponseModel.meter >= 1000) {
                                    // 单位转换
                                    txtDistance.setText(String.format("%.1f", mSportDataResponseModel.meter * 1.0 / 1000));
                                    // From 1000 m up the distance is shown in km with one decimal:
                                    // 1234 m gives "1.2" km, while 999 m stays "999" m.
                                    mDistanceUnitTv.setText("km");
                                } else {
                                    txtDistance.setText(String.format("%.0f", mSportDataResponseModel.meter * 1.0));
                                    mDistanceUnitTv.setText("m");

                                }
                                txtTime.setText("" + mSportDataResponseModel.min);
                                // Calories of 100 or more are rounded to whole numbers and smaller
                                // values keep one decimal: 152.6 gives "153", and 45.27 gives
                                // "45.3".
                                if (mSportDataResponseModel.cal >= 100) {
                                    // 卡路里大于100时，整数显示
                                    txtCal.setText(String.format("%.0f", mSportDataResponseModel.cal));
                                } else {
                                    // 小于100 保留一位小数
                                    txtCal.setText(String.format("%.1f", mSportDataResponseModel.cal));
                                }
                                // The three tip texts come from the server as they are.
                                txtDistanceTip.setText(mSportDataResponseModel.meterTips);
                                txtTimeTip.setText(mSportDataResponseModel.minTips);
                                txtCalTip.setText(mSportDataResponseModel.calTips);
                            } else {
                                // 没有绑定宠物
                                setNoBindPet();
                            }
                        }

                    }
                    smartRefreshLayout.finishRefresh();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    smartRefreshLayout.finishRefresh();
                    // Only HTTP errors produce a message, through netConnectionFailTip. Other
                    // failures only stop the refresh.
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;

                        int responseCode = httpEx.getCode();
                        String responseMsg = ex.getMessage();

                        NetResultBaseModel.netConnectionFailTip(getActivity(), responseCode, responseMsg);
                    }

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    MyLog.e(TAG, "getSportData, onFinished");

                }
            });

        }
    }

    /**
     * Resets the rings and labels to zero with the default tips, hides the pet card and shows the
     * no-pet title. Clearing pid and mCurPetDetailsModel makes the next refresh call getPetList,
     * and makes onUpdatePetModelEvent ignore updates.
     */
    private void setNoBindPet() {
        pbDistance.setProgress(0);
        pbTime.setProgress(0);
        pbCal.setProgress(0);

        txtDistance.setText("0.0");
        txtTime.setText("0");
        txtCal.setText("0.0");

        txtDistanceTip.setText(R.string.data_distance_tip_1);
        txtTimeTip.setText(R.string.data_time_tip_1);
        txtCalTip.setText(R.string.data_caluli_tip_1);

        lilPetInfo.setVisibility(View.GONE);
        noDataTitle.setVisibility(View.VISIBLE);
        pid = 0;
        mCurPetDetailsModel = null;
    }

    // 获取宠物列表
    private void getPetList() {
        // Same network and token checks as getSportData. On success it either shows the first
        // bound pet and loads its data or falls back to setNoBindPet.
        String token = SharedPreferencesUtil.getToken(getActivity());
        if (!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
            ToastUtil.showShort(getContext(), R.string.net_state_0_str);
            smartRefreshLayout.finishRefresh();
        } else if (!TextUtils.isEmpty(token)) {
            RequestParams params = new RequestParams();
            params.setUri(Resource.SERVER_BASE_URL + "/?r=pet");
            params.addBodyParameter("access_token", token);

            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    smartRefreshLayout.finishRefresh();
                    if (result != null) {
                        MyLog.e(TAG, "getPetList,onSuccess,result=" + result);
                        NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();

                        PetListResponseModel mPetListResponseModel = mNetResultBaseModel
                                .getResponse(result, PetListResponseModel.class);
                        if (mPetListResponseModel != null) {
                            // 根据服务器返回判断当前token是否有效，是否网络异常
                            if (mNetResultBaseModel.netResponseState(
                                    getActivity(), mPetListResponseModel)) {
                                // The whole list is kept even when no pet is bound, since
                                // gotoPetListActivity scans it.
                                mPetDetailsModelList = mPetListResponseModel.data; // 宠物列表
                                // Every reload picks the first bound pet in list order, so a pet
                                // chosen earlier in the chooser is replaced by it.
                                PetDetailsModel model = chooseFirstBindPet(mPetListResponseModel.data);
                                // setPetInfo sets pid before the sport request that follows, which
                                // uses the current year, month and day.
                                if (model != null) {
                                    lilPetInfo.setVisibility(View.VISIBLE);
                                    noDataTitle.setVisibility(View.GONE);
                                    setPetInfo(model);
                                    // 获取运动数据
                                    getSportData(pid, year, month, day);
                                } else { // 没有已绑定的宠物,界面显示为默认值
                                    // A list with no bound pet, or an empty list, leaves the
                                    // screen at its zero defaults.
                                    setNoBindPet();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // As in getSportData, only HTTP failures get a message; any error still stops
                    // the refresh.
                    MyLog.e(TAG, "getPetList,onError");
                    smartRefreshLayout.finishRefresh();

                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;

                        int responseCode = httpEx.getCode();
                        String responseMsg = ex.getMessage();

                        NetResultBaseModel.netConnectionFailTip(getActivity(), responseCode, responseMsg);
                    }

                }

                @Override
                public void onCancelled(CancelledException cex) {
                    // Cancelling and finishing also stop the refresh header, so it cannot stay
                    // spinning after the request ends.
                    smartRefreshLayout.finishRefresh();
                    MyLog.e(TAG, "getPetList,onCancelled");
                }

                @Override
                public void onFinished() {
                    smartRefreshLayout.finishRefresh();
                    MyLog.e(TAG, "getPetList,onFinished");
                }
            });
        }
    }

    // 将PetDetailsModel信息显示在视图中
    private void setPetInfo(PetDetailsModel petInfo) {
        // Shows the given pet and makes it current. With null it only clears the current pet and
        // sets pid to 0, which onActivityResult can pass on when the result has no pet extra.
        if (petInfo != null) {
            mCurPetDetailsModel = petInfo;
            pid = petInfo.pid;
            // Loads the icon with rounded display options built around the default pet icon
            // drawable.
            ImageLoader.getInstance().displayImage(petInfo.icon, imgPetIcon,
                    ImageLoaderUtil.createRoundOptions(R.drawable.default_pet_icon));
            if (!TextUtils.isEmpty(petInfo.name)) {
                txtPetName.setText(petInfo.name);
            } else {
                txtPetName.setText("");
            }
            if (!TextUtils.isEmpty(petInfo.weight)) {
                // Units are added here, so a weight of "12.5" is shown through weight_str_3 as
                // "12.5kg". An empty weight clears the label instead.
                txtPetWeight.setText(String.format(getResources()
                        .getString(R.string.weight_str_3), petInfo.weight + "kg"));
            } else {
                txtPetWeight.setText("");
            }
            if (!TextUtils.isEmpty(petInfo.height)) {
                txtPetHeight.setText(String.format(getResources()
                        .getString(R.string.shoulder_height_str_3), petInfo.height + "cm"));
            } else {
                txtPetHeight.setText("");
            }
        } else {
            mCurPetDetailsModel = null;
            pid = 0;
        }
    }

    /**
     * 选择宠物返回的数据处理回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to its own request code, RESULT_OK and a non-null Intent; a cancelled
        // chooser leaves the current pet and data as they are.
        if (requestCode == CHOOSE_PET && resultCode == Activity.RESULT_OK && data != null) {
            PetDetailsModel petDetailsModel = (PetDetailsModel) data.getParcelableExtra("PetDetailsModel");

            setPetInfo(petDetailsModel);
            // Reloads data for the newly chosen pet at the date already selected. If the extra was
            // missing, setPetInfo has set pid to 0.
            getSportData(pid, year, month, day);
        }
    }

    // 宠物信息更新（解绑、重新绑定、修改）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePetModelEvent(PetDetailsModel model) {
        // Reacts only to events for the pet on screen. Whether to redisplay or reload depends on
        // the event's ble_id, not on the stored pet's.
        if (mCurPetDetailsModel != null && mCurPetDetailsModel.pid == model.pid) {
            // An event that still carries a ble_id is shown directly without a server call.
            // Otherwise the list is reloaded, and that reload may pick a different pet or none.
            if (!TextUtils.isEmpty(model.ble_id)) { // 编辑
                setPetInfo(model);
            } else { // 解绑或绑定
                getPetList();
            }
        }
    }

    // 宠物列表更新（添加和删除）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePetList(List<PetDetailsModel> models) {
        // The event's list is not used: any change triggers a full reload from the server, which
        // again shows the first bound pet.
        getPetList();
    }

    /**
     * Draws the whole window's decor view through its drawing cache. It copies the cache into its
     * own bitmap before the cache is turned off, because turning it off can release the cached
     * bitmap. It then writes a JPEG to mPath and opens the share dialog. Any failure, including
     * running out of memory, is printed and swallowed, so no dialog appears.
     */
    private void takeScreenshot() {
        try {
            //获取当前activity 的根view
            View v1 = getActivity().getWindow().getDecorView()
                    .getRootView();
            //设置是否可以进行绘图缓存
            v1.setDrawingCacheEnabled(true);
            //返回这个缓存视图
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());

            // 禁用DrawingCahce否则会影响性能
            v1.setDrawingCacheEnabled(false);

            // The same path is reused each time, so each capture replaces the previous file.
            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);// 建立FileOutputStream对象,并指定要输出的文件路径

            // Quality 50 of 100 trades image detail for a smaller file to share.
            int quality = 50;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);// 保存图片
            outputStream.flush();
            outputStream.close();

            // The dialog opens only if the file is now on disk; otherwise a long toast reports
            // that the capture failed.
            if (imageFile.exists()) {
                showSharePicPop();
            } else {
                Toast.makeText(getContext(), "截图失败", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    /**
     * Builds a view Intent for the file with a generic image type and lets the system pick an app
     * to display it.
     */
    private void openScreenshot(File imageFile) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(imageFile);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }


    /**
     * Returns the first pet, in list order, whose ble_id is not empty. It returns null for a null
     * list, an empty list, or a list with no bound pet.
     */
    private PetDetailsModel chooseFirstBindPet(List<PetDetailsModel> petDetailsModels) {
        if (petDetailsModels != null) {
            for (int i = 0; i < petDetailsModels.size(); i++) {
                if (!TextUtils.isEmpty(petDetailsModels.get(i).ble_id)) {
                    return petDetailsModels.get(i);
                }
            }
        }
        return null;
    }

}
