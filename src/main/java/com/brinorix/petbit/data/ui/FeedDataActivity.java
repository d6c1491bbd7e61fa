/*
 * Shows feeding recommendations for the presenter's current pet: a header with icon, name and
 * size, a segmented switch between today, the last 7 days and the last 30 days, a chart or
 * progress ring for the chosen period, and a tips text. initListens hands this page to the
 * presenter and asks for today's data. Tab clicks, pull-to-refresh and settings-change events ask
 * again, and the presenter answers through updateFeedRecommendHistoryData. That callback draws the
 * period named by its type argument, then changeCenterLayout shows and sizes the layout for
 * mDataType. mDataType is the shared state that ties the selected tab, each reload request and the
 * visible layout together.
 */
package com.brinorix.petbit.data.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.PetFeedSettingActivity;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.event.UpdateFeedSettingEvent;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.AutoFillLayout;
import com.lanlavia.smartpaw.widgets.chart.SmoothCircularProgressBar;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.yf.segmentedbottonlib.SegmentedButtonGroup;
import com.yf.suitlinelib.SuitLines;
import com.yf.suitlinelib.Unit;
import com.brinorix.petbit.data.bean.FeedRecommendHistoryBean;
import com.brinorix.petbit.data.presenter.IFeedDataPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedDataActivity extends ActivityBase implements IFeedDataPage {
    private CircleImageView imgIcon;
    private TextView mPetNameTv;
    private TextView mWeightTvAndHeightTv;
    private SmartRefreshLayout mSmartRefreshLayout;
    private AutoFillLayout mAutoFillLayout;
    private SegmentedButtonGroup group;
    private LinearLayout mTodayLayout;
    private LinearLayout m7DayLayout;
    private SuitLines suitLines1;
    private LinearLayout m30DayLayout;
    private SuitLines suitLines2;

    @Autowired
    protected IFeedDataPresenter mIFeedDataPresenter;
    private SmoothCircularProgressBar mFeedSmoothCircularProgressBar;

    /**
     * Selected period; it starts as Today to match the first load in initListens and is changed
     * only by segment clicks.
     */
    private DataType mDataType = DataType.Today;
    private Dialog mLoadingDialog;
    private TextView mPetTipTv;
    /**
     * Set the first time changeCenterLayout runs; the non-refresh branch of
     * updateFeedRecommendHistoryData reads it so that branch sizes the centre layout only once.
     */
    private boolean mHasInitFullScreen = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_data;
    }

    @Override
    protected void initWidgets() {
        // When the caller sets this extra, the settings screen opens at once on top of this one;
        // the setup below still runs, so this page is ready when the user comes back.
        boolean needFeedSetting = getIntent().getBooleanExtra("needFeedSetting", false);
        if (needFeedSetting) {
            Intent intent = new Intent(getBaseContext(), PetFeedSettingActivity.class);
            startActivity(intent);
        }


        mTitleBar.getTitleView().setText(R.string.feed_suggest);
        mTitleBar.getRightImage().setVisibility(View.VISIBLE);
        mTitleBar.getRightImage().setImageResource(R.drawable.bowl_icon_setting);

        imgIcon = (CircleImageView) findViewById(R.id.imgIcon);
        mPetNameTv = (TextView) findViewById(R.id.mPetNameTv);
        mWeightTvAndHeightTv = (TextView) findViewById(R.id.mWeightTvAndHeightTv);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        mAutoFillLayout = (AutoFillLayout) findViewById(R.id.mAutoFillLayout);
        group = (SegmentedButtonGroup) findViewById(R.id.segmentedButtonGroup);
        mTodayLayout = (LinearLayout) findViewById(R.id.mTodayLayout);

        m7DayLayout = (LinearLayout) findViewById(R.id.m7DayLayout);
        suitLines1 = (SuitLines) findViewById(R.id.suitLines1);
        suitLines1.setXySize(12f);



        m30DayLayout = (LinearLayout) findViewById(R.id.m30DayLayout);
        suitLines2 = (SuitLines) findViewById(R.id.suitLines2);
        suitLines2.setXySize(12f);



        mFeedSmoothCircularProgressBar = (SmoothCircularProgressBar) findViewById(R.id.mFeedSmoothCircularProgressBar);
        mPetTipTv = (TextView) findViewById(R.id.mPetTipTv);


        // Only pull-down refresh is used; load-more at the bottom is turned off.
        mSmartRefreshLayout.setEnableLoadmore(false);


        // Header data comes from the presenter's current pet; updatePetInfo repeats these same
        // steps when the presenter has newer details.
        PetDetailsModel petDetailsModel = mIFeedDataPresenter.getCurrentPet();

        ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);

        mPetNameTv.setText(petDetailsModel.name);
        // height is passed before weight, so the placeholders in weight_height_str are filled in
        // that order.
        String weightHeightText = String.format(getString(R.string.weight_height_str), petDetailsModel.height, petDetailsModel.weight);
        mWeightTvAndHeightTv.setText(weightHeightText);

        // Registered last, after all views exist, because onUpdateFeedSettingEvent touches
        // mSmartRefreshLayout; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        // Unregistering before super.onDestroy stops further events from reaching this activity
        // once it is being torn down.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the refresh view can be touched directly. autoRefresh
     * starts the refresh after 100 ms and fires the OnRefreshListener set in initListens, which
     * reloads the selected tab. Skipping when a refresh is already running avoids a second
     * overlapping load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFeedSettingEvent(UpdateFeedSettingEvent event) {
        if (!mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.autoRefresh(100);
        }
    }


    @Override
    protected void offLineListens() {

    }

    @Override
    protected void initListens() {
        // Both title icons route to onClick, which tells them apart by view id.
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getRightImage().setOnClickListener(this);


        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Offline, a toast is shown and the spinner is closed right here, because no load
                // is requested and so no presenter callback will arrive to close it.
                if (!NetworkUtil.getInstance().isNetworkConnected(FeedDataActivity.this)) {

                    ToastUtil.showShort(FeedDataActivity.this, R.string.net_state_0_str);

                    mSmartRefreshLayout.finishRefresh();
                } else {
                    // Reloads whichever tab is selected; the presenter's callback is what finishes
                    // the refresh.
                    mIFeedDataPresenter.loadFeedRecommendHistory(mDataType.getType(), true);
                }
            }
        });

        group.setOnClickedButtonListener(new SegmentedButtonGroup.OnClickedButtonListener() {
            @Override
            public void onClickedButton(int position) {
                // Segment positions are 0-based while DataType codes are 1-based: position 2 gives
                // create(3), which is _30_days_ago.
                mDataType = DataType.create(position + 1);
                // Passes true, so the callback draws the tab's chart and shows its layout (with
                // false it would only finish a refresh, and the tab would not change).
                mIFeedDataPresenter.loadFeedRecommendHistory(mDataType.getType(), true);
            }
        });

        // The page must be set before the first load so the presenter has a target for its
        // callbacks.
        mIFeedDataPresenter.setPage(this);
        mIFeedDataPresenter.loadFeedRecommendHistory(DataType.Today.getType(), true);
    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * Returns the larger of the two values, so the result never drops below the second argument;
     * with 400 and 690 it returns 690.
     */
    private int getMinHeight(int height1, int height2) {
        return height1 <= height2 ? height2 : height1;
    }

    /**
     * Space left for the centre panel: the scroll view's height minus the title block, the tips
     * block and a 16dp margin. Measured heights are 0 before the first measure pass, so an early
     * call gives a negative value, which getMinHeight then replaces with its floor.
     */
    private int calculateHeight() {
        int height = findViewById(com.hys.utils.R.id.scrollView).getMeasuredHeight();

        int height1 = findViewById(R.id.mTitleLayout).getMeasuredHeight();
        int height2 = findViewById(R.id.layout_tips).getMeasuredHeight();
        int height3 = DensityUtil.dp2px(16);


        return height - height1 - height2 - height3;
    }

    /**
     * Shows exactly one of the three period layouts, chosen from mDataType rather than from the
     * type of the data just drawn. It gives that layout a height of 230dp, or of the free space
     * from calculateHeight when that is larger.
     */
    private void changeCenterLayout() {
        mHasInitFullScreen = true;

        switch (mDataType) {
            case Today:

                mTodayLayout.setVisibility(View.VISIBLE);
                m30DayLayout.setVisibility(View.GONE);
                m7DayLayout.setVisibility(View.GONE);

                mFeedSmoothCircularProgressBar.requestLayout();

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTodayLayout.getLayoutParams();
                // The height is written into the layout's existing LayoutParams object. Where
                // 230dp is 690px, a free space of 1200px gives 1200 and a free space of -48px
                // gives 690.
                layoutParams.height = getMinHeight(calculateHeight(), DensityUtil.dp2px(230));

                break;
            case _7_days_ago:
                mTodayLayout.setVisibility(View.GONE);
                m30DayLayout.setVisibility(View.GONE);
                m7DayLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) m7DayLayout.getLayoutParams();
                layoutParams2.height = getMinHeight(calculateHeight(), DensityUtil.dp2px(230));

                break;
            case _30_days_ago:
                mTodayLayout.setVisibility(View.GONE);
                m7DayLayout.setVisibility(View.GONE);
                m30DayLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) m30DayLayout.getLayoutParams();
                layoutParams3.height = getMinHeight(calculateHeight(), DensityUtil.dp2px(230));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The right icon opens the same settings screen as the needFeedSetting extra in
        // initWidgets.
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.imgRight:
                Intent intent = new Intent(getBaseContext(), PetFeedSettingActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getDataType() {
        return mDataType.getType();
    }

    @Override
    public void updateFeedRecommendHistoryData(boolean refresh, int type, FeedRecommendHistoryBean feedRecommendHistoryBean) {

        if (!refresh) {
            if (!mHasInitFullScreen) {
                changeCenterLayout();
            }
            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            }
        } else {

            // Today has no null guard, so a null result always resets the ring and the list to
            // their zero state.
            switch (DataType.create(type)) {
                case Today:
                    updateTodayData(feedRecommendHistoryBean);
                    break;
                case _7_days_ago:
                    // A null result for a chart that already holds data keeps the previous chart
                    // instead of replacing it with the all-zero placeholder.
                    if (feedRecommendHistoryBean == null && suitLines1.isInitData()) {
                        break;
                    }
                    update7daysAgoData(feedRecommendHistoryBean);
                    break;
                case _30_days_ago:
                    if (feedRecommendHistoryBean == null && suitLines2.isInitData()) {
                        break;
                    }
                    update30daysAgoData(feedRecommendHistoryBean);
                    break;
            }

            // Runs even when a null result was skipped above, so the selected tab's layout is
            // still shown.
            changeCenterLayout();

            if (mSmartRefreshLayout.isRefreshing()) {
                mSmartRefreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Fills the 30-day chart with three series: daily maximum and minimum recommendations as
     * filled curves and the real amount fed as a segmented stroke. A null result, or one whose
     * minimum array is empty, draws thirty zero points and the no-feed tip.
     */
    private void update30daysAgoData(FeedRecommendHistoryBean feedRecommendHistoryBean) {
        if (feedRecommendHistoryBean == null || feedRecommendHistoryBean.getData().getMinRecommend().length <= 0) {

            int count = 30;

            SuitLines.LineBuilder builder = new SuitLines.LineBuilder();

            List<Unit> lines = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            // Labels start 29 days back, so with 30 points the last label falls on today.
            calendar.add(Calendar.DAY_OF_YEAR, -29);

            for (int i = 0; i < count; i++) {

                // Every sixth point shows its extra label (i = 5, 11, 17, 23, 29). The first point
                // is also forced visible and carries the month as well; Calendar.MONTH is 0-based,
                // hence the +1.
                boolean isExtXVisiable = ((i + 1) % 6 == 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dateText = "" + day;
                if (i == 0) {
                    dateText = (calendar.get(Calendar.MONTH) + 1) + "月" + day;
                    isExtXVisiable = true;
                }
                // Advanced after reading, so each label belongs to its own point and the next
                // iteration reads the following day.
                calendar.add(Calendar.DAY_OF_YEAR, 1);

                lines.add(new Unit(0, dateText, isExtXVisiable));
            }
            builder.add(lines, new int[]{0x80D3FCE7, 0xFFF7F7F7}, 0xFF22F088, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            // Only the first series gets date labels; this one and the next carry plain index
            // labels.
            List<Unit> lines2 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                lines2.add(new Unit(0, i + ""));
            }
            builder.add(lines2, new int[]{0x80FCF8D3, 0xFFF7F7F7}, 0xFFFDDD5E, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines3 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                lines3.add(new Unit(0, i + ""));
            }
            builder.add(lines3, new int[]{0xFFD87409}, 0, false, Paint.Style.STROKE, SuitLines.LineType.SEGMENT, SuitLines.LineStyle.SOLID);
            builder.build(suitLines2, true);


            mPetTipTv.setText(R.string.no_feed_tip);
        } else {

            // count follows the minimum array, and getMaxRecommend and getRealFeed are read at the
            // same indexes, so each needs at least count entries. Date labels still start 29 days
            // back whatever count is.
            int count = feedRecommendHistoryBean.getData().getMinRecommend().length;

            SuitLines.LineBuilder builder = new SuitLines.LineBuilder();

            List<Unit> lines = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -29);

            for (int i = 0; i < count; i++) {

                boolean isExtXVisiable = ((i + 1) % 6 == 0);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                String dateText = "" + day;
                if (i == 0) {
                    dateText = (calendar.get(Calendar.MONTH) + 1) + "月" + day;
                    isExtXVisiable = true;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);

                lines.add(new Unit(feedRecommendHistoryBean.getData().getMaxRecommend()[i], dateText, isExtXVisiable));
            }
            builder.add(lines, new int[]{0x80D3FCE7, 0xFFF7F7F7}, 0xFF22F088, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines2 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                lines2.add(new Unit(feedRecommendHistoryBean.getData().getMinRecommend()[i], i + ""));
            }
            builder.add(lines2, new int[]{0x80FCF8D3, 0xFFF7F7F7}, 0xFFFDDD5E, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines3 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                lines3.add(new Unit(feedRecommendHistoryBean.getData().getRealFeed()[i], i + ""));
            }
            builder.add(lines3, new int[]{0xFFD87409}, 0, false, Paint.Style.STROKE, SuitLines.LineType.SEGMENT, SuitLines.LineStyle.SOLID);
            builder.build(suitLines2, true);

            // Tips are joined with a blank line between them and none after the last: a and b give
            // a\r\n\r\nb. An empty array leaves the tip text empty.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < feedRecommendHistoryBean.getData().getTips().length; i++) {
                stringBuilder.append(feedRecommendHistoryBean.getData().getTips()[i]);
                if (i != feedRecommendHistoryBean.getData().getTips().length - 1) {
                    stringBuilder.append("\r\n\r\n");
                }
            }
            mPetTipTv.setText(stringBuilder.toString());
        }
    }

    /**
     * The same three-series chart as the 30-day one, but over seven points whose first series is
     * labelled with names from week_list.
     */
    private void update7daysAgoData(FeedRecommendHistoryBean feedRecommendHistoryBean) {
        if (feedRecommendHistoryBean == null || feedRecommendHistoryBean.getData().getMinRecommend().length <= 0) {

            int count = 7;

            SuitLines.LineBuilder builder = new SuitLines.LineBuilder();

            String[] week = getResources().getStringArray(R.array.week_list);
            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Point i is labelled week[(i +
            // tmpWeek) % week.length], so with a 7-entry array and tmpWeek 4, point 0 reads
            // week[4] and point 6 reads week[3].
            int tmpWeek = calendar.get(Calendar.DAY_OF_WEEK);
            List<Unit> lines = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                lines.add(new Unit(0, week[(i + tmpWeek) % week.length]));
            }
            builder.add(lines, new int[]{0x80D3FCE7, 0x00F7F7F7}, 0xFF22F088, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines2 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                lines2.add(new Unit(0, week[i]));
            }
            builder.add(lines2, new int[]{0x80FCF8D3, 0x00F7F7F7}, 0xFFFDDD5E, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines3 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                lines3.add(new Unit(0, i + ""));
            }
            builder.add(lines3, new int[]{0xFFD87409}, 0, false, Paint.Style.STROKE, SuitLines.LineType.SEGMENT, SuitLines.LineStyle.SOLID);
            builder.build(suitLines1, true);


            mPetTipTv.setText(R.string.no_feed_tip);
        } else {

            // count follows the minimum array; the max and real-feed arrays are indexed up to
            // count - 1, so each needs that many entries.
            int count = feedRecommendHistoryBean.getData().getMinRecommend().length;

            SuitLines.LineBuilder builder = new SuitLines.LineBuilder();

            String[] week = getResources().getStringArray(R.array.week_list);
            Calendar calendar = Calendar.getInstance();
            int tmpWeek = calendar.get(Calendar.DAY_OF_WEEK);
            List<Unit> lines = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                lines.add(new Unit(feedRecommendHistoryBean.getData().getMaxRecommend()[i], week[(i + tmpWeek) % week.length]));
            }
            builder.add(lines, new int[]{0x80D3FCE7, 0x00F7F7F7}, 0xFF22F088, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines2 = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                // week[i] is read here without the weekday shift, so count must not exceed the
                // length of week_list.
                lines2.add(new Unit(feedRecommendHistoryBean.getData().getMinRecommend()[i], week[i]));
            }
            builder.add(lines2, new int[]{0x80FCF8D3, 0x00F7F7F7}, 0xFFFDDD5E, true, Paint.Style.FILL, SuitLines.LineType.CURVE, SuitLines.LineStyle.SOLID);


            List<Unit> lines3 = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                lines3.add(new Unit(feedRecommendHistoryBean.getData().getRealFeed()[i], i + ""));
            }
            builder.add(lines3, new int[]{0xFFD87409}, 0, false, Paint.Style.STROKE, SuitLines.LineType.SEGMENT, SuitLines.LineStyle.SOLID);
            builder.build(suitLines1, true);

            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < feedRecommendHistoryBean.getData().getTips().length; i++) {
                stringBuilder.append(feedRecommendHistoryBean.getData().getTips()[i]);
                if (i != feedRecommendHistoryBean.getData().getTips().length - 1) {
                    stringBuilder.append("\r\n\r\n");
                }
            }
            mPetTipTv.setText(stringBuilder.toString());
        }
    }

    /**
     * Fills the today panel: the ring shows grams fed against the summed minimum recommendation,
     * and one list item per recommended feeding shows its time label and its min-max range.
     */
    private void updateTodayData(FeedRecommendHistoryBean feedRecommendHistoryBean) {
        if (feedRecommendHistoryBean == null || feedRecommendHistoryBean.getData().getMinRecommend().length <= 0) {
            // With no data the list holds three disabled items showing 0, labelled from
            // times_arrlist, which must therefore hold at least three entries.
            int count = 3;
            mAutoFillLayout.setItemCount(count);

            mFeedSmoothCircularProgressBar.setSecondText("0");
            mFeedSmoothCircularProgressBar.setProgress(0);


            getResources().getStringArray(R.array.feed_times_arrlist);

            for (int i = 0; i < count; i++) {

                String[] timarr = getResources().getStringArray(R.array.times_arrlist);

                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(false);
                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(false);

                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setText(timarr[i]);

                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setText("0");
            }

            mPetTipTv.setText(R.string.no_feed_tip);
        } else {

            int count = feedRecommendHistoryBean.getData().getMinRecommend().length;
            // Items whose index is below the number of real feedings are enabled and later ones
            // disabled; with 3 recommendations and 2 feedings, items 0 and 1 are enabled and item
            // 2 is not.
            int hasFedCount = feedRecommendHistoryBean.getData().getRealFeed().length;
            mAutoFillLayout.setItemCount(count);

            int hasFedWeight = 0;
            for (int i : feedRecommendHistoryBean.getData().getRealFeed()) {
                hasFedWeight += i;
            }

            int allMinFeedWeight = 0;
            for (int i : feedRecommendHistoryBean.getData().getMinRecommend()) {
                allMinFeedWeight += i;
            }


            mFeedSmoothCircularProgressBar.setSecondText(hasFedWeight + "");
            // Percent of the minimum fed, truncated: 70g fed against 50+50+50 = 150g gives 46.
            // Feeding above the minimum gives more than 100. If the minimums sum to 0, the float
            // division gives Infinity, cast to Integer.MAX_VALUE, or NaN, cast to 0, when nothing
            // was fed either.
            int per = (int) (hasFedWeight * 100f / allMinFeedWeight);
            mFeedSmoothCircularProgressBar.setProgress(per);


            getResources().getStringArray(R.array.feed_times_arrlist);

            // Each item's label comes from times_arrlist[i], so that array needs at least count
            // entries. Its value text is built from min and max at i, such as 50 - 80g.
            for (int i = 0; i < count; i++) {

                String[] timarr = getResources().getStringArray(R.array.times_arrlist);

                if (i < hasFedCount) {
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(true);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(true);
                } else {
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setEnabled(false);
                    ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv))).setEnabled(false);
                }

                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mTitleTv))).setText(timarr[i]);

                ((TextView) (mAutoFillLayout.getItem(i).findViewById(R.id.mFeedDataTv)))
                        .setText(feedRecommendHistoryBean.getData().getMinRecommend()[i] + " - " + feedRecommendHistoryBean.getData().getMaxRecommend()[i] + "g");
            }


            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < feedRecommendHistoryBean.getData().getTips().length; i++) {
                stringBuilder.append(feedRecommendHistoryBean.getData().getTips()[i]);
                if (i != feedRecommendHistoryBean.getData().getTips().length - 1) {
                    stringBuilder.append("\r\n\r\n");
                }
            }
            mPetTipTv.setText(stringBuilder.toString());
        }
    }

    @Override
    public void updatePetInfo(PetDetailsModel petDetailsModel) {
        // The same header refresh as at the end of initWidgets, used when the presenter has newer
        // pet details.
        ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);

        mPetNameTv.setText(petDetailsModel.name);
        String weightHeightText = String.format(getString(R.string.weight_height_str), petDetailsModel.height, petDetailsModel.weight);
        mWeightTvAndHeightTv.setText(weightHeightText);
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShort(this, message);
    }

    @Override
    public void showLoadingDialog() {
        // The dialog is kept so hideLoadingDialog can dismiss it later.
        mLoadingDialog = DialogUtils.showLoading(this, getString(R.string.loading));
    }

    @Override
    public void hideLoadingDialog() {
        // Does nothing when no dialog has been shown or it is already gone.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }


    /**
     * Period codes shared with the presenter: getType yields 1, 2 or 3, and create maps such a
     * code back to a constant.
     */
    public enum DataType {
        Today(1),
        _7_days_ago(2),
        _30_days_ago(3);


        private int mType = 0;

        DataType(int type) {
            this.mType = type;
        }

        public int getType() {
            return mType;
        }

        /**
         * Any value outside 1 to 3, such as 0 or 4, falls back to Today, so an unexpected tab
         * position or callback type never yields null.
         */
        public static DataType create(int position) {
            switch (position) {
                case 1:
                    return DataType.Today;
                case 2:
                    return DataType._7_days_ago;
                case 3:
                    return DataType._30_days_ago;
                default:
                    return DataType.Today;
            }
        }

    }
}
