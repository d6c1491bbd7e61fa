/*
 * Shows a pet dashboard: a carousel of the user's pets, today's sport rings, feeding progress with
 * per-meal ranges, a feeding tip and local weather. A pull-to-refresh asks the pet-data presenter
 * to load weather, sport, feed recommendation and tip. The refresh fires once automatically when
 * the view is built and again on each UpdateFeedSettingEvent. The presenter answers through the
 * IPetDataPage callbacks, which write the results into the views cached in onCreateView. Selecting
 * a pet in the carousel pushes that pet back into the presenter and bumps a switch counter kept by
 * the report presenter, while tapping the feed or sport card opens a detail screen only when the
 * current pet has the matching device bound.
 */
package com.brinorix.petbit.data.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.CircleImageItemAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.event.DeviceListEvent;
import com.lanlavia.smartpaw.models.event.UpdateFeedSettingEvent;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.fastclicklistener.DialogFastClickLimitListener;
import com.lanlavia.smartpaw.widgets.AutoFillLayout;
import com.lanlavia.smartpaw.widgets.chart.SmoothCircularProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brinorix.petbit.data.bean.FeedRangeBean;
import com.brinorix.petbit.data.bean.FeedRecommendBean;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.bean.SportDataBean;
import com.brinorix.petbit.data.bean.WeatherBean;
import com.brinorix.petbit.data.presenter.IPetDataPresenter;
import com.brinorix.petbit.interfaces.presenter.IReportDataPresenter;

import java.util.ArrayList;
import java.util.List;

import me.khrystal.library.widget.CircleRecyclerView;
import me.khrystal.library.widget.CircularHorizontalBTTMode;
import me.khrystal.library.widget.ItemViewMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the page for both presenters and as the click handler for the feed and sport cards; the
 * view fields below are filled once in onCreateView and read by every update callback.
 */
public class PetDataFragment extends FragmentBase implements IPetDataPage,View.OnClickListener {

    /**
     * Supplies the pets, the selected pet and all four refresh loads; it is injected by annotation
     * and must already be set when onCreateView runs, because that method uses it at once.
     */
    @Autowired
    protected IPetDataPresenter mIPetDataPresenter;

    /**
     * Holds the stored pet-switch counter that the carousel increments; it also receives this
     * fragment as its page.
     */
    @Autowired
    protected IReportDataPresenter iReportDataPresenter;
    /**
     * Only the most recent loading dialog is kept, so hideLoadingDialog can dismiss just that one;
     * a second showLoadingDialog call replaces the reference.
     */
    private Dialog mLoadingDialog;
    private SmoothCircularProgressBar mCalSmoothCircularProgressBar;
    private SmoothCircularProgressBar mTimeSmoothCircularProgressBar;
    private SmoothCircularProgressBar mDistanceSmoothCircularProgressBar;
    private RatingBar mSportIv;
    private TextView mActiveTv;
    private TextView mHealthTv;
    private TextView mComfortTv;
    private TextView mWindWetTv;
    private TextView mCityTv;
    private TextView mQualityTv;
    private TextView mTemperatureTv;
    private TextView mWeatherTv;
    private ImageView mWeatherIconIv;
    private CircleRecyclerView mCircleRecyclerView;
    /**
     * Maps carousel positions to PetDetailsModel entries and is refreshed by updatePetListView and
     * updatePetInfo.
     */
    private CircleImageItemAdapter mCircleImageItemAdapter;

    private TextView mWeightTvAndHeightTv;
    private TextView mPetNameTv;

    private AutoFillLayout mAutoFillLayout;
    private TextView mSportRankingTv;
    private TextView mFeedRankingTv;
    private TextView mPetTipTv;

    private LinearLayout mSportLayout;
    private LinearLayout mFeedLayout;
    private LinearLayout mFeedTipLayout;
    private TextView mNoPetTipTv;

    private LinearLayout mContentLayout;
    private SmoothCircularProgressBar mFeedSmoothCircularProgressBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Replaced as a whole by each DeviceListEvent rather than merged.
     */
    private List<DeviceBaseModel> deviceBaseModels = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_pet_data, null);
        mCalSmoothCircularProgressBar = view.findViewById(R.id.mCalBar);
        mTimeSmoothCircularProgressBar = view.findViewById(R.id.mTimeBar);
        mDistanceSmoothCircularProgressBar = view.findViewById(R.id.mDistanceBar);
        mSportIv = view.findViewById(R.id.mSportIv);
        mActiveTv = view.findViewById(R.id.mActiveTv);
        mHealthTv = view.findViewById(R.id.mHealthTv);
        mComfortTv = view.findViewById(R.id.mComfortTv);
        mWindWetTv = view.findViewById(R.id.mWindWetTv);
        mCityTv = view.findViewById(R.id.mCityTv);
        mQualityTv = view.findViewById(R.id.mQualityTv);
        mTemperatureTv = view.findViewById(R.id.mTemperatureTv);
        mWeatherTv = view.findViewById(R.id.mWeatherTv);
        mWeatherIconIv = view.findViewById(R.id.mWeatherIconIv);
        mCircleRecyclerView = view.findViewById(R.id.mCircleRecyclerView);
        mWeightTvAndHeightTv = view.findViewById(R.id.mWeightTvAndHeightTv);
        mPetNameTv = view.findViewById(R.id.mPetNameTv);
        mAutoFillLayout = view.findViewById(R.id.mAutoFillLayout);
        mSportRankingTv = view.findViewById(R.id.mSportRankingTv);
        mFeedRankingTv = view.findViewById(R.id.mFeedRankingTv);
        mPetTipTv = view.findViewById(R.id.mPetTipTv);
        mSportLayout = view.findViewById(R.id.mSportLayout);
        mFeedLayout = view.findViewById(R.id.mFeedLayout);
        mFeedTipLayout = view.findViewById(R.id.mFeedTipLayout);
        mNoPetTipTv = view.findViewById(R.id.mNoPetTipTv);
        mContentLayout = view.findViewById(R.id.mContentLayout);
        mFeedSmoothCircularProgressBar = view.findViewById(R.id.mFeedSmoothCircularProgressBar);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // Only pull-down refresh is used; load-more is switched off.
        mSmartRefreshLayout.setEnableLoadmore(false);
        // initListener ends with autoRefresh(0), so the first data load is requested from here;
        // initCircleRecycleView then fills the carousel from the presenter's current pet and pet
        // list.
        initListener();
        initCircleRecycleView();
        // Both presenters get this page after the carousel is built; their update callbacks write
        // into the views found above.
        mIPetDataPresenter.setPage(this);
        iReportDataPresenter.setPage(this);
        // The guard is needed because onCreateView can run again for the same fragment instance
        // while it is still registered from an earlier view, since unregistering happens only in
        // onDestroy; EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFeedSettingEvent(UpdateFeedSettingEvent event) {
        // A changed feed setting reruns the full refresh, which reloads the feed recommendation
        // along with weather, sport and tip.
        mSmartRefreshLayout.autoRefresh(0);
    }


    private void initCircleRecycleView() {
        // A horizontal linear layout combined with the circular bottom-to-top view mode produces
        // the curved carousel.
        ItemViewMode mItemViewMode = new CircularHorizontalBTTMode();
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mCircleRecyclerView.setLayoutManager(mLayoutManager);
        mCircleRecyclerView.setViewMode(mItemViewMode);
        mCircleRecyclerView.setOnItemChangeListener(new CircleRecyclerView.OnItemChangeListener() {
            @Override
            public void onItemSelect(View v, int position) {
                // The adapter resolves the selected carousel position to a pet, which may be null.
                PetDetailsModel petDetailsModel = mCircleImageItemAdapter.getPetByPosition(position);
                setCurrentPetData(petDetailsModel);
                // This is a read-modify-write of the stored count: a count of 4 is saved as 5 on
                // every selection, including reselecting the same pet.
                iReportDataPresenter.saveSwitchPetCount(iReportDataPresenter.getSwitchPetCount()+1);
            }
        });

        mCircleImageItemAdapter = new CircleImageItemAdapter(getContext());
        mCircleRecyclerView.setAdapter(mCircleImageItemAdapter);
        // The initial fill uses whatever the presenter holds now; later changes arrive through
        // updatePetListView.
        mCircleImageItemAdapter.updatePetList(mCircleRecyclerView, mIPetDataPresenter.getCurrentPet(), mIPetDataPresenter.getPets());
    }


    private void setCurrentPetData(PetDetailsModel petDetailsModel) {
        // With no pet, the name and size lines are hidden and the no-pet tip is shown, while the
        // presenter's selected pet is left unchanged.
        if (petDetailsModel == null) {
            mPetNameTv.setVisibility(View.GONE);
            mWeightTvAndHeightTv.setVisibility(View.GONE);
            mNoPetTipTv.setVisibility(View.VISIBLE);
        }else{
            mPetNameTv.setVisibility(View.VISIBLE);
            mWeightTvAndHeightTv.setVisibility(View.VISIBLE);
            mNoPetTipTv.setVisibility(View.GONE);
            mPetNameTv.setText(petDetailsModel.name);
            // The format string receives height first and weight second, so its placeholders must
            // follow that order.
            String str = String.format(getString(R.string.weight_height_str), petDetailsModel.height, petDetailsModel.weight);
            mWeightTvAndHeightTv.setText(str);
            // Only a non-null pet is pushed to the presenter, making it the pet used for later
            // loads and for the card clicks.
            mIPetDataPresenter.updateSelectPetDetailsModel(petDetailsModel);
        }
        // These three text views are laid out again after their visibility or text changes;
        // onFragmentVisibleChange repeats the same calls when the page becomes visible.
        mWeightTvAndHeightTv.requestLayout();
        mPetTipTv.requestLayout();
        mNoPetTipTv.requestLayout();
    }

    private void initListener() {
        mFeedLayout.setOnClickListener(this);
        mSportLayout.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // When offline, a toast is shown and the spinner is closed at once, so no load is
                // attempted and no callback is awaited.
                if(!NetworkUtil.getInstance().isNetworkConnected(getContext())) {
                    ToastUtil.showShort(getContext(),R.string.net_state_0_str);
                    mSmartRefreshLayout.finishRefresh();
                }else {
                    // The four loads are started together, but only updateSportData closes the
                    // spinner, so the refresh indicator stays until sport data arrives.
                    mIPetDataPresenter.loadWeather();
                    mIPetDataPresenter.loadSportData();
                    mIPetDataPresenter.loadFeedRecommendData();
                    mIPetDataPresenter.loadFeedTip();
                }
            }
        });
        // Starts a refresh with no delay, which runs the listener just set.
        mSmartRefreshLayout.autoRefresh(0);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // The null checks cover calls that arrive before onCreateView has found the views.
        if (isVisible) {
            if (mWeightTvAndHeightTv != null) {
                mWeightTvAndHeightTv.requestLayout();
            }
            if (mPetTipTv != null) {
                mPetTipTv.requestLayout();
            }
            if (mNoPetTipTv != null) {
                mNoPetTipTv.requestLayout();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Only the two cards registered in initListener reach this switch.
        switch (v.getId()){
            case R.id.mFeedLayout:
                // device type 2: feed bowl
                if(mIPetDataPresenter.getCurrentPet()!=null && mIPetDataPresenter.getCurrentPet().hasBindDevice(2)) {
                    // Today's history is fetched only to decide which screen to open; the result
                    // itself is not used here.
                    mIPetDataPresenter.loadFeedRecommendHistory(FeedDataActivity.DataType.Today.getType(), new CallBack<FeedRecommendHistoryBean>() {
                        @Override
                        public void onSuccess(FeedRecommendHistoryBean result) {
                            Intent intent = new Intent(getContext(), FeedDataActivity.class);
                            startActivity(intent);
                        }
                        @Override
                        public void onError(String errorStr) {
                            // The error string is compared with the exact code "1035"; that case
                            // offers the setting dialog, and any other error still opens the feed
                            // data screen.
                            if("1035".equals(errorStr)) {
                                showNoSettingDialog();
                            }else{
                                Intent intent = new Intent(getContext(), FeedDataActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                }else {
                    ToastUtil.showShort(getContext(),R.string.please_bind_bowl_str);
                }
                break;
            case R.id.mSportLayout:
                // device type 1: tracker
                if(mIPetDataPresenter.getCurrentPet()!=null && mIPetDataPresenter.getCurrentPet().hasBindDevice(1)) {
                    Intent intent = new Intent(getContext(), SportDataActivity.class);
                    startActivity(intent);
                }else {
                    ToastUtil.showShort(getContext(),R.string.please_bind_track_str);
                }
                break;
        }
    }

    private void showNoSettingDialog() {
        // Confirming opens the feed data screen with needFeedSetting set to true; the click
        // handler is wrapped in DialogFastClickLimitListener.
        DialogUtils.showConfirmDialog(getActivity(), getContext().getString(R.string.no_feed_setting), R.string.go_to_setting, new DialogFastClickLimitListener((dialog, which) -> {
            Intent intent = new Intent(PetDataFragment.this.getContext(), FeedDataActivity.class);
            intent.putExtra("needFeedSetting",true);
            PetDataFragment.this.startActivity(intent);
        }));
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showShort(getActivity(),str);
    }

    @Override
    public void showLoadingDialog() {
        mLoadingDialog = DialogUtils.showLoading(getActivity(), getString(R.string.loading));
    }

    @Override
    public void hideLoadingDialog() {
        // Checking isShowing skips a dialog that is already closed; if no dialog was ever shown,
        // the field is null and nothing happens.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void updatePetListView(PetDetailsModel currentPetModel, List<PetDetailsModel> list) {
        Log.i("xym_test4", "updatePetListView:" + (currentPetModel != null ? currentPetModel.hashCode() : null) + " list.size:" + list.size());

        // The adapter receives the carousel itself along with the current pet and the full list.
        mCircleImageItemAdapter.updatePetList(mCircleRecyclerView, currentPetModel, list);
    }

    @Override
    public void updateFeedtip(String data) {
        // A null or empty tip keeps whatever tip is already shown; the default text appears only
        // while the view is still blank.
        if(TextUtils.isEmpty(data)){
            if(TextUtils.isEmpty(mPetTipTv.getText().toString())) {
                mPetTipTv.setText(R.string.no_feed_tip);
            } //保留上一次的TIP内容
        }else{
            mPetTipTv.setText(data);
        }
    }

    @Override
    public void updateSportData(boolean refresh,SportDataBean sportDataBean) {
        // Closes the pull-to-refresh spinner whatever the refresh flag is; when refresh is false,
        // nothing else changes.
        if(mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        if(refresh){
            // A null bean with refresh true resets all three rings to zero and clears the rank.
            if(sportDataBean != null) {
                mCalSmoothCircularProgressBar.setProgress(sportDataBean.getCal().getProgress());
                mCalSmoothCircularProgressBar.setSecondText(""+sportDataBean.getCal().getCount());

                mDistanceSmoothCircularProgressBar.setProgress(sportDataBean.getDistance().getProgress());
                mDistanceSmoothCircularProgressBar.setSecondText(""+sportDataBean.getDistance().getCount());

                mTimeSmoothCircularProgressBar.setProgress(sportDataBean.getTime().getProgress());
                mTimeSmoothCircularProgressBar.setSecondText(""+sportDataBean.getTime().getCount());

                // Distance counts of 1000 and above are shown in kilometres with one decimal, and
                // smaller counts in whole metres: 1500 shows "1.5" with "km", and 800 shows "800"
                // with "m". These lines replace the plain distance text set above, and
                // String.format uses the default locale, so the decimal separator follows it.
                if(sportDataBean.getDistance().getCount() >= 1000){
                    mDistanceSmoothCircularProgressBar.setSecondText(String.format("%.1f", sportDataBean.getDistance().getCount()*1.0/1000));
                    mDistanceSmoothCircularProgressBar.setThirdText("km");
                }else{
                    mDistanceSmoothCircularProgressBar.setSecondText(String.format("%.0f", sportDataBean.getDistance().getCount()*1.0));
                    mDistanceSmoothCircularProgressBar.setThirdText("m");
                }

                mCalSmoothCircularProgressBar.setSecondText(""+sportDataBean.getCal().getCount());
                mSportRankingTv.setText(sportDataBean.getRank());
            }else {
                mCalSmoothCircularProgressBar.setProgress(0);
                mCalSmoothCircularProgressBar.setSecondText("0");

                mDistanceSmoothCircularProgressBar.setProgress(0);
                mDistanceSmoothCircularProgressBar.setSecondText("0");

                mTimeSmoothCircularProgressBar.setProgress(0);
                mTimeSmoothCircularProgressBar.setSecondText("0");
                mSportRankingTv.setText("");
            }
        }
    }

    @Override
    public void updateWeatherData(WeatherBean weatherBean) {
        // A null bean fills every weather field with the placeholder text, hides the icon while
        // keeping its space and hides the air-quality badge.
        if(weatherBean != null) {
            mWeatherIconIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(weatherBean.getImage(), mWeatherIconIv, ImageLoaderUtil.createImageEmptyOptions());

            mWeatherTv.setText(weatherBean.getWeather());
            // Low temperature comes first, then high: 12 and 20 give "12/20°".
            mTemperatureTv.setText(weatherBean.getTemplow() + "/" + weatherBean.getTemphigh() + "°");
            mWindWetTv.setText(weatherBean.getWind() + "|" + getContext().getString(R.string.wet) + weatherBean.getSd());
            mComfortTv.setText(getString(R.string.comfort_index) + weatherBean.getComfort());
            mHealthTv.setText(getString(R.string.health_index) + weatherBean.getHealth());
            mActiveTv.setText(getString(R.string.active_index) + weatherBean.getActivity());
            // The sport value is halved for the rating bar, so 8 becomes 4.0.
            mSportIv.setRating(weatherBean.getSport() / 2f);
            if(mQualityTv.getVisibility()!=View.VISIBLE) mQualityTv.setVisibility(View.VISIBLE);
            // Level text and value are joined with no separator; the badge is made visible again
            // above, after the null branch may have hidden it.
            mQualityTv.setText(weatherBean.getPmlevel() + weatherBean.getPm());

            // The badge colour is chosen from the level text after the text is set.
            updateQualityColor(weatherBean);
        }else{
            mWeatherIconIv.setVisibility(View.INVISIBLE);
            mWeatherTv.setText(getString(R.string.default_text_for_null));
            mTemperatureTv.setText(getString(R.string.default_text_for_null)+"/"+getString(R.string.default_text_for_null));
            mWindWetTv.setText(getString(R.string.default_text_for_null) + "|" + getString(R.string.default_text_for_null));
            mComfortTv.setText(getString(R.string.comfort_index) + getString(R.string.default_text_for_null));
            mHealthTv.setText(getString(R.string.health_index) + getString(R.string.default_text_for_null));
            mActiveTv.setText(getString(R.string.active_index) + getString(R.string.default_text_for_null));
            mSportIv.setRating(0f);
            mQualityTv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateFeedRecommendData(boolean refresh,FeedRecommendBean feedRecommendBean) {
        if(refresh){
            // The full path needs a non-null bean with at least one feed range; otherwise the
            // fallback below shows three placeholder meals.
            if( feedRecommendBean!=null && feedRecommendBean.getData().getFeed().size()>0) {
                int count = feedRecommendBean.getData().getFeed().size();
                int hasFedCount = feedRecommendBean.getData().getHasFedCount();

                // The layout is resized to one item per feed range before the loop reads the items
                // by index.
                mAutoFillLayout.setItemCount(count);
                mFeedSmoothCircularProgressBar.setSecondText(""+feedRecommendBean.getData().getHasFedWeight());
                // Progress is the fed weight as a percentage of the total minimum weight,
                // truncated: 60 of 200 gives 30.
                int progress = (int)((feedRecommendBean.getData().getHasFedWeight()*100.0f)/feedRecommendBean.getData().getAllMinFeedWeight());
                mFeedSmoothCircularProgressBar.setProgress(progress);

                String[] feedarr = getResources().getStringArray(R.array.feed_times_arrlist);
                // The label is chosen by meal count, so 3 ranges use the third entry of the array.
                mFeedRankingTv.setText(feedarr[count-1]);

                for (int i = 0; i < feedRecommendBean.getData().getFeed().size(); i++) {
                    FeedRangeBean feedRangeBean = feedRecommendBean.getData().getFeed().get(i);
                    String[] timarr = getResources().getStringArray(R.array.times_arrlist);
                    // The first hasFedCount meals are enabled and the rest disabled: with 3 ranges
                    // and 2 fed, items 0 and 1 are enabled and item 2 is not.
                    if(i<hasFedCount) {
                        ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(true);
                        ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(true);
                    }else{
                        ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(false);
                        ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(false);
                    }
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setText(timarr[i]);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setText(feedRangeBean.getMin() + " - " + feedRangeBean.getMax() + "g");
                }
            }else {
                // The placeholder state has three disabled meals, zero progress and the same label
                // as a three-meal plan.
                int count = 3;
                mAutoFillLayout.setItemCount(count);
                mFeedSmoothCircularProgressBar.setSecondText("0");
                mFeedSmoothCircularProgressBar.setProgress(0);
                String[] feedarr = getResources().getStringArray(R.array.feed_times_arrlist);
                mFeedRankingTv.setText(feedarr[2]);
                for (int i = 0; i < count; i++) {
                    String[] timarr = getResources().getStringArray(R.array.times_arrlist);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(false);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(false);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setText(timarr[i]);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setText(R.string.default_text_for_null);
                }
            }
        }
    }

    private void updateQualityColor(WeatherBean weatherBean) {
        // The cast assumes the badge background is a GradientDrawable, whose fill colour is
        // changed in place.
        GradientDrawable db = (GradientDrawable) mQualityTv.getBackground();
        // The level is matched by substring in this order and the first match wins; a level
        // matching none of the five labels gets the same colour as the third.
        if (weatherBean.getPmlevel().contains("优")) {
            db.setColor(Color.parseColor("#80cc1c"));
        } else if (weatherBean.getPmlevel().contains("良")) {
            db.setColor(Color.parseColor("#cee100"));
        } else if (weatherBean.getPmlevel().contains("轻度")) {
            db.setColor(Color.parseColor("#e1ab00"));
        } else if (weatherBean.getPmlevel().contains("中度")) {
            db.setColor(Color.parseColor("#d17019"));
        } else if (weatherBean.getPmlevel().contains("重度")) {
            db.setColor(Color.parseColor("#c44a37"));
        } else{
            db.setColor(Color.parseColor("#e1ab00"));
        }
    }

    @Override
    public void updateCity(String city) {
        // A null or empty city shows the placeholder text.
        if(TextUtils.isEmpty(city)){
            mCityTv.setText(getString(R.string.default_text_for_null));
        }else{
            mCityTv.setText(city);
        }
    }

    @Override
    public void updatePetInfo(PetDetailsModel currentPetModel) {
        Log.i("xym_test4", "updatePetInfo:" + (currentPetModel != null ? currentPetModel.hashCode() : null));
        // Only the given pet's details are refreshed in the carousel; the list itself is not
        // rebuilt.
        mCircleImageItemAdapter.updatePetInfo(currentPetModel);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceListEvent(DeviceListEvent event) {
        // Keeps the latest device list, which is delivered on the main thread.
        deviceBaseModels = event.deviceList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, rather than when the view is destroyed, keeps the event handlers
        // registered across view recreation, which is why onCreateView checks before registering.
        EventBus.getDefault().unregister(this);
    }
}
