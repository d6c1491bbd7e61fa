/*
 * Binds the data tab's views and sends every user action to the sport data presenter, which fills
 * them back through the ISportDataPage methods. onCreateView gives the presenter this page before
 * any update is shown. A zero-delay auto refresh then runs the refresh listener, so the first load
 * takes the same path as a pull. Choosing a pet, a date or day/month mode reloads sport data, and
 * tapping a count switches the chart. The share icon asks for a screenshot, whose file opens a
 * share dialog whose buttons come back to this fragment's onClick.
 */
package com.brinorix.petbit.data.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;
import com.brinorix.petbit.data.presenter.ISportDataPresenter;
import com.brinorix.widget.barchart.BarChartView;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CircleImageItemAdapter;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.scrollpickerview.ScrollPickerView;
import com.lanlavia.smartpaw.widgets.scrollpickerview.StringScrollPicker;
import com.lanlavia.smartpaw.widgets.togglebutton.ToggleButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import me.khrystal.library.widget.CircleRecyclerView;
import me.khrystal.library.widget.CircularHorizontalBTTMode;

/**
 * The data tab: the current pet's sport by day or month (distance, time, calories and a chart of one of them), the
 * weather where it is, today's reminders, and sharing the sport card. The sport data presenter loads and decides.
 */
public class SportDataFragment extends FragmentBase implements ISportDataPage, View.OnClickListener {

    /**
     * Used at once in onCreateView, so it must be set before the view is created.
     */
    @Autowired
    protected ISportDataPresenter mISportDataPresenter;

    private SmartRefreshLayout mSmartRefreshLayout;
    private CircleRecyclerView mCircleRecyclerView;
    private CircleImageItemAdapter mCircleImageItemAdapter;
    private TextView mPetNameTv;
    private TextView mCityTv;
    private TextView mWeatherTv;
    private StringScrollPicker mDatePicker;
    private ToggleButton mDateTypeBtn;
    private TextView mDistanceTv;
    private TextView mTimeTv;
    private TextView mCalTv;
    private TextView mRankTv;
    private BarChartView mBarChartView;
    /**
     * Created with the first chart data and only updated after that.
     */
    private CharViewAdapter mCharViewAdapter;
    private TextView mRemindBtn;
    private TextView mRemindersTv;
    private Dialog mLoadingDialog;
    private Dialog mShareDialog;
    /**
     * File of the last finished screenshot. startScreenShot clears it, so sharing never picks up
     * an older file.
     */
    private String mSharePath;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport_data, container, false);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mCircleRecyclerView = view.findViewById(R.id.mCircleRecyclerView);
        mPetNameTv = view.findViewById(R.id.mPetNameTv);
        mCityTv = view.findViewById(R.id.mCityTv);
        mWeatherTv = view.findViewById(R.id.mWeatherTv);
        mDatePicker = view.findViewById(R.id.datePicker);
        mDateTypeBtn = view.findViewById(R.id.btnDate);
        mDistanceTv = view.findViewById(R.id.txtDistance);
        mTimeTv = view.findViewById(R.id.txtTime);
        mCalTv = view.findViewById(R.id.txtCal);
        mRankTv = view.findViewById(R.id.mSportRankingTv);
        mBarChartView = view.findViewById(R.id.mBarChartView);
        mRemindBtn = view.findViewById(R.id.btnRemind);
        mRemindersTv = view.findViewById(R.id.txtReminders);

        // Only pull-to-refresh is used. Loading more is turned off.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // correctDate runs first, so both loads use the corrected date.
                mISportDataPresenter.correctDate();
                mISportDataPresenter.loadSportData();
                mISportDataPresenter.loadWeather();
            }
        });
        mCircleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mCircleRecyclerView.setViewMode(new CircularHorizontalBTTMode());
        mCircleImageItemAdapter = new CircleImageItemAdapter(getContext());
        mCircleRecyclerView.setAdapter(mCircleImageItemAdapter);
        mCircleRecyclerView.setOnItemChangeListener(new CircleRecyclerView.OnItemChangeListener() {
            @Override
            public void onItemSelect(View v, int position) {
                PetDetailsModel pet = mCircleImageItemAdapter.getPetByPosition(position);
                // Choosing the pet that is already current asks for no update.
                if (pet != null && pet != mISportDataPresenter.getCurrentPet()) {
                    mISportDataPresenter.updateSelectPetDetailsModel(pet);
                }
            }
        });
        mDatePicker.setIsCirculation(false);
        mDatePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                // A null date means the position maps to no date, and nothing is loaded.
                DateModel date = mISportDataPresenter.getDataModel(position);
                if (date != null) {
                    // In month mode the day is passed as 0.
                    mISportDataPresenter.setSelectDate(date.year, date.month, mISportDataPresenter.isDayMode() ? date.day : 0);
                    mISportDataPresenter.loadSportData();
                }
            }
        });
        mDateTypeBtn.setText(getString(R.string.day_str), getString(R.string.month_str));
        mDateTypeBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View view, boolean on) {
                // The new mode is set before the reload, so the request uses it.
                mISportDataPresenter.changeDateType(on);
                mISportDataPresenter.loadSportData();
            }
        });
        // The three count blocks, the share icon and the remind button all go to onClick.
        view.findViewById(R.id.lilDistance).setOnClickListener(this);
        view.findViewById(R.id.lilTime).setOnClickListener(this);
        view.findViewById(R.id.lilCal).setOnClickListener(this);
        view.findViewById(R.id.imgShare).setOnClickListener(this);
        mRemindBtn.setOnClickListener(this);

        // The presenter is created and given this page before the page is first filled, so its
        // callbacks have a page to reach.
        mISportDataPresenter.onCreate();
        mISportDataPresenter.setPage(this);
        // The page starts from the current pet and the pet list, and its first load is a refresh.
        updatePetListView(mISportDataPresenter.getCurrentPet(), mISportDataPresenter.getPets());
        updatePetInfo(mISportDataPresenter.getCurrentPet());
        // Starts the refresh at once, which runs onRefresh and makes the first date correction and
        // loads.
        mSmartRefreshLayout.autoRefresh(0);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The presenter is closed before the view goes away.
        mISportDataPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilDistance:
                mISportDataPresenter.loadChatViewData(ISportDataPresenter.SportDataType.DISTANCE);
                break;
            case R.id.lilTime:
                mISportDataPresenter.loadChatViewData(ISportDataPresenter.SportDataType.TIME);
                break;
            case R.id.lilCal:
                mISportDataPresenter.loadChatViewData(ISportDataPresenter.SportDataType.CAL);
                break;
            case R.id.imgShare:
                mISportDataPresenter.shareScreenShot();
                break;
            case R.id.btnRemind:
                PetDetailsModel pet = mISportDataPresenter.getCurrentPet();
                // With no current pet, the reminders are asked for pid 0.
                mISportDataPresenter.loadTodayReminder(pet == null ? 0 : pet.pid);
                break;
            // These three ids belong to the share dialog built in finishScreenShot, which
            // registers this fragment as their listener.
            case R.id.txtShareFriend:
                mISportDataPresenter.share(Wechat.NAME, mSharePath);
                mShareDialog.dismiss();
                break;
            case R.id.txtShareMoments:
                mISportDataPresenter.share(WechatMoments.NAME, mSharePath);
                mShareDialog.dismiss();
                break;
            case R.id.txtCancel:
                mShareDialog.dismiss();
                break;
        }
    }

    @Override
    public void updateSportData(SportDataBean sportDataBean) {
        // Every sport answer ends the pull spinner, including a failed one passed as null.
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        // Without data, all three counts show 0 and the rank is cleared.
        if (sportDataBean == null) {
            mDistanceTv.setText("0");
            mTimeTv.setText("0");
            mCalTv.setText("0");
            mRankTv.setText("");
        } else {
            mDistanceTv.setText(String.valueOf(sportDataBean.getDistance().getCount()));
            mTimeTv.setText(String.valueOf(sportDataBean.getTime().getCount()));
            mCalTv.setText(String.valueOf(sportDataBean.getCal().getCount()));
            mRankTv.setText(sportDataBean.getRank());
        }
    }

    @Override
    public void updateSportDateType(boolean isToday) {
        if (isToday) {
            mDateTypeBtn.setToggleOn();
        } else {
            mDateTypeBtn.setToggleOff();
        }
    }

    @Override
    public void updateChatView(int[] data, boolean isDay, ISportDataPresenter.SportDataType type) {
        // The first data creates the chart adapter. Later data only updates it.
        if (mCharViewAdapter == null) {
            mCharViewAdapter = new CharViewAdapter(getContext(), data, isDay, type);
            mBarChartView.setAdapter(mCharViewAdapter);
        } else {
            mCharViewAdapter.updateDatas(data, isDay, type);
        }
        // Marks as selected the count whose values the chart now shows, and clears the other two.
        mDistanceTv.setSelected(type == ISportDataPresenter.SportDataType.DISTANCE);
        mTimeTv.setSelected(type == ISportDataPresenter.SportDataType.TIME);
        mCalTv.setSelected(type == ISportDataPresenter.SportDataType.CAL);
    }

    @Override
    public void updatePicker(List<CharSequence> options) {
        mDatePicker.setData(options);
    }

    @Override
    public void updateWeatherData(WeatherBean value) {
        // Example: weather "Sunny" with low 3 and high 9 shows "Sunny 3/9°". Null shows the
        // default text.
        mWeatherTv.setText(value == null ? getString(R.string.default_text_for_null)
                : value.getWeather() + " " + value.getTemplow() + "/" + value.getTemphigh() + "°");
    }

    @Override
    public void updateCity(String city) {
        mCityTv.setText(TextUtils.isEmpty(city) ? getString(R.string.default_text_for_null) : city);
    }

    @Override
    public void startScreenShot() {
        // Clears the previous file before a new screenshot, so the dialog can only share the new
        // one.
        mSharePath = null;
    }

    @Override
    public void finishScreenShot(String backFileFullName) {
        // An empty or null file name shows no dialog, and mSharePath stays cleared.
        if (TextUtils.isEmpty(backFileFullName)) {
            return;
        }
        mSharePath = backFileFullName;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_view, null);
        ((TextView) v.findViewById(R.id.txtShareFriend)).setText(R.string.share_friend_str);
        ((TextView) v.findViewById(R.id.txtShareMoments)).setText(R.string.share_moments_str);
        // Hides the publish option and its top view, so the dialog offers only the two shares and
        // cancel.
        v.findViewById(R.id.txtPublishOnly).setVisibility(View.GONE);
        v.findViewById(R.id.txtPublishOnly_top_view).setVisibility(View.GONE);
        v.findViewById(R.id.txtShareFriend).setOnClickListener(this);
        v.findViewById(R.id.txtShareMoments).setOnClickListener(this);
        v.findViewById(R.id.txtCancel).setOnClickListener(this);
        // Each finished screenshot builds a new dialog. The latest is kept in mShareDialog, which
        // the share and cancel taps dismiss.
        mShareDialog = DialogUtils.showDialog(getActivity(), v, Gravity.BOTTOM);
    }

    @Override
    public void showRemindBtn(boolean isSucc) {
        // When reminders could not be loaded, the button is hidden and any reminders shown are
        // cleared.
        mRemindBtn.setVisibility(isSucc ? View.VISIBLE : View.GONE);
        if (!isSucc) {
            mRemindersTv.setText("");
        }
    }

    @Override
    public void updatePetInfo(PetDetailsModel upPetInfo) {
        mPetNameTv.setText(upPetInfo == null ? getString(R.string.no_pet_data_tip) : upPetInfo.name);
        mCircleImageItemAdapter.updatePetInfo(upPetInfo);
    }

    @Override
    public void showTodayReminders(List<ReminderModel> todayReminderList, int todayCount) {
        StringBuilder text = new StringBuilder();
        // Writes one line per reminder as its time, a space, then its title. An empty list clears
        // the text.
        for (ReminderModel reminder : todayReminderList) {
            if (text.length() > 0) text.append('\n');
            text.append(DateUtil.getTimeForUnixTime(reminder.notify_at)).append(' ').append(reminder.title);
        }
        mRemindersTv.setText(text);
    }

    @Override
    public void updatePetListView(PetDetailsModel currentSelectedModel, List<PetDetailsModel> mPetModelList) {
        mCircleImageItemAdapter.updatePetList(mCircleRecyclerView, currentSelectedModel, mPetModelList);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(getActivity(), msg);
    }

    @Override
    public void showLoadingDialog() {
        // Keeps only the latest loading dialog. hideLoadingDialog dismisses that one if it is
        // still showing.
        mLoadingDialog = DialogUtils.showLoading(getActivity(), getString(R.string.loading));
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
