/*
 * Shows one pet's location track for a chosen day on a Baidu map, and lets the user step through
 * the track points and start walking navigation to the selected point in an installed Baidu, Gaode
 * or Tencent map app. The activity builds the widgets and date picker, then hands the pet and day
 * index to a TrackManager, which calls back through the ITrackListener methods to create marker
 * views, move the selection, load the pet icon, show addresses and animate the map. User input
 * from the date picker, marker taps, arrow buttons and seek bar goes back to the manager as
 * selection requests. curPoint holds the point used for navigation. Two usage counters are
 * appended to stored comma-separated strings when the activity is destroyed.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.manager.TrackManager;
import com.lanlavia.smartpaw.manager.TrackManager.TrackPoint;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PointModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.PointCoordinate;
import com.lanlavia.smartpaw.utils.PositionUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.map.MarkerWrapper;
import com.lanlavia.smartpaw.widgets.ProcessSeekBar;
import com.brinorix.widgets.CircleImageView;
import com.lanlavia.smartpaw.widgets.scrollpickerview.ScrollPickerView;
import com.lanlavia.smartpaw.widgets.scrollpickerview.StringScrollPicker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brinorix.petbit.base.BasePage;
import com.brinorix.petbit.interfaces.presenter.IReportMapPresenter;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackActivity extends ActivityBase implements TrackManager.ITrackListener, BaiduMap.OnMapLoadedCallback, BasePage{

    private String TAG = getClass().getSimpleName();

    /**
     * Used in initWidgets and onDestroy, so it must be injected before initWidgets runs.
     */
    @Autowired
    protected IReportMapPresenter iReportMapPresenter;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Marker mMyLocationMarker;
    private ImageView mRightIv;
    private ImageView mLeftIv;
    private TextView mDateTv;
    private TextView mLocationTv;
    private ProcessSeekBar mTrackPointBar;
    private TextView mPetNameTv;
    private View mTrackLayout;
    private TrackManager mTrackManager;

    /**
     * Starts at -1 so the first change-pet tap always passes the one-second check in its click
     * handler.
     */
    private long mLastChangePetTime = -1;
    private ImageView mChangePetIv;
    private ImageView trackIv;

    private Context mContext;

    /**
     * Filled by initDate; its positions match dateList and the date picker one to one, and the
     * last entry is today.
     */
    private List<DateModel> dateModels;
    private StringScrollPicker datePicker;
    private int year;
    private int month;
    private int day;
    /**
     * Counts taps on the choose-map button, whether or not a point is selected; saved in
     * onDestroy.
     */
    private int map_tracker_navigate;
    /**
     * Counts arrow taps and seek-bar progress changes; saved in onDestroy.
     */
    private int map_tracker_ruler;

    private RelativeLayout relCalendar;
    private RelativeLayout track_point_barRel;
    private View chooseMapView;
    private PopupWindow popupChooseMapWindow;
    private ImageView imgChooseMap;
    private RelativeLayout lilMain;

    private View mEmptyLayout;
    private List<CharSequence> dateList = null;
    /**
     * Picker position of the shown day, used to label the date when the day has no track.
     */
    private int indexday = 0;
    private PetDetailsModel petDetailsModel = null;

    /**
     * Point used as the navigation destination; set from the first non-pet track point, the
     * selected point or the pet point, and null until one of these arrives.
     */
    public PointModel curPoint = null;
    private static final String BAIDU_MAP_PKG = "com.baidu.BaiduMap";
    private static final String GAODE_MAP_PKG = "com.autonavi.minimap";
    private static final String TENCENT_MAP_PKG = "com.tencent.map";

    /**
     * Last camera update from the manager, kept so onMapLoaded can apply it again.
     */
    private MapStatusUpdate mMapStatusUpdate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track;
    }

    @Override
    protected void initWidgets() {
        // Sets the presenter's page before any widget work, then wires the map and finally builds
        // the date list and the popup.
        mContext = this;
        iReportMapPresenter.setPage(this);
        relCalendar = (RelativeLayout) findViewById(R.id.relCalendar);
        track_point_barRel = (RelativeLayout) findViewById(R.id.track_point_barRel);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        // Location display stays off until a day without a track switches it on in
        // defaultLocationAndAnimation.
        mBaiduMap.setMyLocationEnabled(false);
        initLocation();
        mBaiduMap.setOnMapLoadedCallback(this);
        imgChooseMap = (ImageView) findViewById(R.id.imgChooseMap);
        mTrackLayout = findViewById(R.id.track_layout);
        // Same view as mTrackLayout; this cast copy is the anchor for the choose-map popup.
        lilMain = (RelativeLayout) findViewById(R.id.track_layout);
        mEmptyLayout = findViewById(R.id.empty_layout);
        mPetNameTv = (TextView) findViewById(R.id.pet_name_tv);
        mTrackPointBar = (ProcessSeekBar) findViewById(R.id.track_point_bar);
        mDateTv = (TextView) findViewById(R.id.date_tv);
        mLocationTv = (TextView) findViewById(R.id.location_tv);
        trackIv = (ImageView) findViewById(R.id.track_iv);
        mLeftIv = (ImageView) findViewById(R.id.left_icon);
        mRightIv = (ImageView) findViewById(R.id.right_icon);
        mChangePetIv = (ImageView) findViewById(R.id.change_pet_iv);
        mTitleBar.getTitleView().setText(getString(R.string.trace_str2));
        datePicker = (StringScrollPicker) findViewById(R.id.datePicker);
        // Turned off so scrolling stops at the first and last day instead of wrapping around.
        datePicker.setIsCirculation(false);
        initDate();
        initChooseMapPopupWindow();

    }

    private void initLocation() {
        //定位初始化
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
        // FOLLOWING mode with the marker icon and the same colour for the accuracy circle fill and
        // stroke.
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.FOLLOWING,
                true, mCurrentMarker,
                ContextCompat.getColor(this, R.color.color_location_circle),
                ContextCompat.getColor(this, R.color.color_location_circle));
        mBaiduMap.setMyLocationConfiguration(config);
    }

    /**
     * Builds one picker label per entry of DateUtil.get365date and leaves today selected;
     * dateModels must not be empty, since the last entry is read directly.
     */
    private void initDate() {
        dateList = new ArrayList<>();
        dateModels = DateUtil.get365date();
        for (int i = 0; i < dateModels.size(); i++) {
            DateModel model = dateModels.get(i);
            // The last entry is labelled today and the one before yesterday; the rest are
            // zero-padded month/day, so month 3 and day 7 give 03/07.
            if (i == dateModels.size() -1){
                dateList.add(getResources().getString(R.string.today_str));
                day = model.day;
            }else if(i == dateModels.size() -2){
                dateList.add(getResources().getString(R.string.yesterday_str));
            }else {
                dateList.add(String.format(Locale.US, "%02d/%02d", model.month, model.day));
            }
        }
        year = dateModels.get(dateModels.size() -1).year;
        month = dateModels.get(dateModels.size() -1).month;
        datePicker.setData(dateList);
        // Points at today, matching the day index that onCreate passes to startTrackMode.
        indexday = dateList.size() - 1;
    }

    @Override
    public void showToast(String str) {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    protected void initListens() {
        // Keeps year, month, day and indexday in step with the picker and asks the manager to
        // rebuild the track for that day index.
        datePicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView scrollPickerView, int position) {
                indexday = position;
                year = dateModels.get(position).year;
                month = dateModels.get(position).month;
                day = dateModels.get(position).day;
                MyLog.e(TAG, "datePicker  year = " + year + " month ＝ " + month + "  day ＝ " + day);
                mTrackManager.startTrackMode(petDetailsModel,position);
            }
        });
        // Markers carry their track index in their extra info; markers without extra info are
        // ignored, and a missing key selects index 0.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    int index = bundle.getInt("index", 0);
                    mTrackManager.selectTrackPoint(index);
                }
                return false;
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only the final zoom of each gesture or animation is passed on, not every
                // intermediate step.
                mTrackManager.setZoomLevel(mapStatus.zoom);
            }
        });
        // Left and right arrows move the selection back or forward through the manager and count
        // as ruler uses.
        mLeftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_tracker_ruler++;
                mTrackManager.selectLastTrackPoint();
            }
        });
        mRightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_tracker_ruler++;
                mTrackManager.selectNextTrackPoint();
            }
        });
        mTitleBar.getLeftImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mChangePetIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                MyLog.i(TAG, "mChangePetIv onClick  time- mLastChangePetTime: " + (time - mLastChangePetTime));
                // Ignores taps within one second of the last accepted one; with taps at t and
                // t+800 ms only the first switches pet, and petDetailsModel takes the pet the
                // manager returns.
                if (time - mLastChangePetTime > 1000){
                    petDetailsModel = mTrackManager.chageNextPet();
                    mLastChangePetTime = time;
                }
            }
        });
        // The activity's onClick handles this button together with the popup's items.
        imgChooseMap.setOnClickListener(this);

    }

    @Override
    protected void offLineListens() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on initDate having filled dateModels during super.onCreate; otherwise the size
        // call below throws.
        mTrackManager = new TrackManager(this, dateModels, this);
        petDetailsModel = getIntent().getParcelableExtra("PetDetailsModel");
        // Starts with the last day index, which initDate labels today.
        mTrackManager.startTrackMode(petDetailsModel, dateModels.size() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each session's count is appended to the stored history; a stored "3,1" and a count of 2
        // give "3,1,2", while an empty history stores just "2".
        if (TextUtils.isEmpty(iReportMapPresenter.getMapTrackerNavigate())){
            iReportMapPresenter.saveMapTrackerNavigate(String.valueOf(map_tracker_navigate));
        }else{
            iReportMapPresenter.saveMapTrackerNavigate(iReportMapPresenter.getMapTrackerNavigate() + "," + String.valueOf(map_tracker_navigate));
        }

        if (TextUtils.isEmpty(iReportMapPresenter.getMapTrackerRuler())){
            iReportMapPresenter.saveMapTrackerRuler(String.valueOf(map_tracker_ruler));
        }else{
            iReportMapPresenter.saveMapTrackerRuler(iReportMapPresenter.getMapTrackerRuler() + "," + String.valueOf(map_tracker_ruler));
        }

        // Manager is torn down before the map view it draws on.
        mTrackManager.destroy();
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Without a selected point, only a toast is shown and the popup stays closed.
            case R.id.imgChooseMap: // 选择地图
                map_tracker_navigate++;
                if (curPoint == null){
                    ToastUtil.showShort(getBaseContext(), R.string.chooselocation);
                }
                else {
                    showChooseMapPop();
                }
                break;
            case R.id.txtCancel: // 取消
                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtBaiduMap:
                if (isAppInstalled(this, BAIDU_MAP_PKG)) {
                    if (curPoint != null){
                        Intent intent = null;
                        try {
                            // Builds a Baidu map intent URI asking for walking directions from the
                            // user's position to curPoint's coordinates; on a URISyntaxException
                            // the trace is printed and nothing starts.
                            intent = Intent.getIntent("intent://map/direction?" +
                                    "origin=我的位置" +
                                    "&destination=latlng:"
                                    + curPoint.getLatlng().latitude + ","
                                    + curPoint.getLatlng().longitude + "|name:" + // 终点

                                    "&mode=walking" +
                                    "&src=yourCompanyName|yourAppName" +
                                    "#Intent;" +
                                    "scheme=bdapp;" +
                                    "package=com.baidu.BaiduMap;" +
                                    "end");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtil.showShort(this, R.string.baidu_map_not_install_str);
                }
                // The popup is dismissed in every map branch, whether the app was installed or
                // not.
                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtGaodeMap: //  高德地图
                if (isAppInstalled(this, GAODE_MAP_PKG)) {
                    if (curPoint != null){
                        // coor_type 0 marks a GPS point, which is converted to GCJ-02 before being
                        // handed to this app. The converted values are written back into curPoint
                        // itself, which is then marked GCJ-02 (1) so that it is converted once.
                        if (curPoint.getCoor_type() == 0){
                            PointCoordinate pointCoordinate = PositionUtil.gps_To_Gcj02(curPoint.getLat(), curPoint.getLng());
                            curPoint.setLat(pointCoordinate.getWgLat());
                            curPoint.setLng(pointCoordinate.getWgLon());
                            curPoint.coor_type = 1;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=appname&poiname="

                                + "&lat="+curPoint.getLat()+"&lon="+curPoint.getLng()+"&dev=0&style=2"));
                        intent.setPackage(GAODE_MAP_PKG);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.gaode_map_not_install_str);
                }

                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtTencentMap:
                if (isAppInstalled(this, TENCENT_MAP_PKG)) {
                    if (curPoint != null) {
                        // Same one-time conversion as the Gaode branch, so choosing the two apps
                        // one after the other does not convert twice.
                        if (curPoint.getCoor_type() == 0){
                            PointCoordinate pointCoordinate = PositionUtil.gps_To_Gcj02(curPoint.getLat(), curPoint.getLng());
                            curPoint.setLat(pointCoordinate.getWgLat());
                            curPoint.setLng(pointCoordinate.getWgLon());
                            curPoint.coor_type = 1;
                        }

                        // The Tencent route plan uses curPoint's coordinates, which are in GCJ-02
                        // by this point.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=walk&to=狗狗位置&tocoord=" + curPoint.getLat() + "," + curPoint.getLng()));
                        intent.setPackage(TENCENT_MAP_PKG);
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.tencent_map_not_install_str);
                }
                popupChooseMapWindow.dismiss();
                break;
        }
    }
    /**
     * Builds the map choice popup once; its three map items and cancel item all go to this
     * activity's onClick.
     */
    private void initChooseMapPopupWindow() {
        chooseMapView = getLayoutInflater().inflate(R.layout.popup_choose_map, null);

        popupChooseMapWindow = new PopupWindow(chooseMapView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupChooseMapWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupChooseMapWindow.setAnimationStyle(R.style.popupAnimation);

        // The window is focusable and does not close on outside touches, so it is closed only
        // through an item or cancel.
        popupChooseMapWindow.setOutsideTouchable(false);
        popupChooseMapWindow.setFocusable(true);
        popupChooseMapWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupChooseMapWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        TextView txtBaiduMap = (TextView) chooseMapView.findViewById(R.id.txtBaiduMap);
        txtBaiduMap.setOnClickListener(this);

        TextView txtGaodeMap = (TextView) chooseMapView.findViewById(R.id.txtGaodeMap);
        txtGaodeMap.setOnClickListener(this);

        TextView txtTencentMap = (TextView) chooseMapView.findViewById(R.id.txtTencentMap);
        txtTencentMap.setOnClickListener(this);

        TextView txtCancel = (TextView) chooseMapView.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);

    }

    private void showChooseMapPop() {
        // Pinned to the bottom of the track layout at full width.
        popupChooseMapWindow.showAtLocation(lilMain, Gravity.BOTTOM, 0, 0);
    }

    private View mPetView;

    @Override
    public HashMap<TrackPoint, View> onCreateTrackView(List<TrackPoint> points) {
        // The listener is detached while the range changes, because a programmatic change can call
        // onProgressChanged and would feed a selection back into the manager and bump the ruler
        // counter.
        mTrackPointBar.setOnSeekBarChangeListener(null);
        // Max is the last index, so the bar positions 0 to size-1 match point indexes.
        mTrackPointBar.setMax(points.size() - 1);
        mTrackPointBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        HashMap<TrackPoint, View> hashMap = new HashMap<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        View pointView = null;
        for (int i = 0; i < points.size(); i++) {
            TrackPoint point = points.get(i);
            builder = builder.include(point.getPointModel().getLatlng());
            View view;
            if (point.isPetPoint()) {
                view = createPetView();
                mPetView = view;
            } else {
                if (pointView == null) {
                    pointView = createPointView();
                }
                view = pointView;
                // Only when the first point is not a pet point does it become the initial
                // navigation destination.
                if (i == 0){
                    curPoint = points.get(i).getPointModel();
                }
            }
            hashMap.put(point, view);
        }

        // Kept so onUpdateSelectTrackPoint can find the view for a point.
        mTrackPointViewMap = hashMap;
        return hashMap;
    }

    @Override
    public void onUpdateSelectTrackPoint(int curIndex, int lastIndex, TrackPoint curPoint, TrackPoint lastPoint) {
        // All non-pet points share one view, so it is restyled and re-indexed right before each
        // updateMarkerIcon call: white for the old selection, then the primary colour for the new
        // one. Pet points keep their own look.
        if (lastPoint != null && !lastPoint.isPetPoint() && mTrackPointViewMap != null) {
            View view = mTrackPointViewMap.get(lastPoint);
            ((CircleImageView) view.findViewById(R.id.bg_iv)).setImageResource(R.color.white);
            mTrackManager.setPointViewIndex(lastPoint, view, lastIndex);
            mTrackManager.updateMarkerIcon(lastPoint, view);
        }

        if (curPoint != null && !curPoint.isPetPoint() && mTrackPointViewMap != null) {
            View view = mTrackPointViewMap.get(curPoint);
            ((CircleImageView) view.findViewById(R.id.bg_iv)).setImageResource(R.color.colorPrimary);
            mTrackManager.setPointViewIndex(curPoint, view, curIndex);
            mTrackManager.updateMarkerIcon(curPoint, view);
        }
        if (curPoint != null){
            this.curPoint = curPoint.getPointModel();
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // happened_at is in seconds and Date needs milliseconds, so 60 seconds become 60000
            // ms.
            String date = sdfTime.format(new Date(curPoint.getPointModel().happened_at * 1000L));
            // The newest point of today is labelled as now; any other point shows its formatted
            // time.
            if (DateUtil.IsToday(date) && curIndex == 0){
                mDateTv.setText(getString(R.string.now) + getString(R.string.appear));
            }else{
                mDateTv.setText(sdfTime.format(new Date(curPoint.getPointModel().happened_at * 1000L)) + getString(R.string.appear));
            }
        }

        trackIv.setVisibility(View.VISIBLE);
        // Shows a loading text until onUpdatePlaceAddress supplies the address.
        mLocationTv.setText(getString(R.string.loading));
        // Detached again so moving the bar to the selected index does not trigger another
        // selection.
        mTrackPointBar.setOnSeekBarChangeListener(null);
        mTrackPointBar.setProgress(curIndex);
        // Label is one-based, so index 0 shows 1.
        mTrackPointBar.setValue("" + (curIndex + 1));
        mTrackPointBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
    }

    /**
     * Needs mPetView, which exists only after onCreateTrackView met a pet point.
     */
    @Override
    public void onUpdatePetIcon(String iconUrl, final TrackPoint point) {
        final ImageView imgIconIv = (ImageView) (mPetView.findViewById(R.id.imgIcon));
        curPoint = point.getPointModel();
        ImageLoader.getInstance().displayImage(iconUrl, imgIconIv, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // On completion the marker is refreshed even when no bitmap came back, so it keeps
                // the default icon; on failure or cancel the marker is not refreshed.
                if (loadedImage != null) {
                    imgIconIv.setImageBitmap(loadedImage);
                }
                mTrackManager.updateMarkerIcon(point, mPetView);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public void onUpdatePlaceAddress(String address) {
        // Removes every run of digits followed by 米 from the address, so "Road 120米" becomes "Road
        // ".
        Pattern p = Pattern.compile("\\d+米");
        Matcher m = p.matcher(address);
        String s = m.replaceAll("");
        trackIv.setVisibility(View.VISIBLE);
        mLocationTv.setText(s);
    }

    @Override
    public MarkerWrapper addOverLay(int timespan, OverlayOptions overlayOptions) {
        // A zero timespan picks the MarkerWrapper constructor that takes no timespan.
        return (timespan == 0) ? new MarkerWrapper(mBaiduMap, overlayOptions) : new MarkerWrapper(timespan, mBaiduMap, overlayOptions);
    }

    @Override
    public void onUpdatePetName(String name) {
        mPetNameTv.setText(name);
    }

    @Override
    public void onNopet(boolean noPet) {
        // Only a true value acts; false leaves both layouts as they were.
        if (noPet){
            mTrackLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHasTrack(boolean hasTrack) {
        MyLog.i(TAG, "onHasTrack hasTrack:" +hasTrack);
        mTrackLayout.setVisibility(View.VISIBLE);
        // Shows the track layout in both cases, then switches the bar, buttons and text between
        // track and no-track styles.
        TrackPoint(hasTrack);
    }

    private void TrackPoint(boolean hasTrack) {

        if (hasTrack){
            track_point_barRel.setVisibility(View.VISIBLE);
            imgChooseMap.setVisibility(View.VISIBLE);
            trackIv.setVisibility(View.VISIBLE);
            mLocationTv.setGravity(Gravity.LEFT);
            mLocationTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.black));
            mBaiduMap.setMyLocationEnabled(false);

        }else{
            track_point_barRel.setVisibility(View.GONE);
            imgChooseMap.setVisibility(View.GONE);
            trackIv.setVisibility(View.GONE);
            mLocationTv.setGravity(Gravity.CENTER_HORIZONTAL);
            mLocationTv.setText(getString(R.string.pet_no_trail));
            mLocationTv.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.color_bdbdbd));
            if (dateList.size() > 0){
                MyLog.e(TAG, " dateList = " + String.valueOf(dateList.get(indexday)));
                mDateTv.setText(dateList.get(indexday));
            }
            defaultLocationAndAnimation();
        }
    }

    /**
     * The marker is created on the first call and only moved and rotated afterwards, so repeated
     * no-track days reuse one marker.
     */
    private void makeMyLocationDataMarker(int xDirection, double currentLatitude, double currentLongitude) {
        if(mMyLocationMarker == null){
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_my_location_marker);
            OverlayOptions option = new MarkerOptions()
                    .position(new LatLng(currentLatitude, currentLongitude))
                    .zIndex(0)
                    .anchor(0.5f, 0.5f)
                    .rotate(xDirection)
                    .icon(bitmap);
            mMyLocationMarker = (Marker) (mBaiduMap.addOverlay(option));
        }else{
            mMyLocationMarker.setPosition(new LatLng(currentLatitude, currentLongitude));
            mMyLocationMarker.setRotate(xDirection);
        }
    }

    private void defaultLocationAndAnimation() {
        mBaiduMap.setMyLocationEnabled(true);
        // Position and heading come from the launching intent; missing extras give 0.
        int xDirection = getIntent().getIntExtra("XDirection", 0);
        final double currentLatitude = getIntent().getDoubleExtra("CurrentLatitude", 0);
        final double currentLongitude = getIntent().getDoubleExtra("CurrentLongitude", 0);
        makeMyLocationDataMarker(xDirection,currentLatitude,currentLongitude);
        // The camera moves to zoom 16 on that position 700 ms later, posted on the map view.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.zoom(16F);
                builder.target(new LatLng(currentLatitude, currentLongitude));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }, 700);
    }

    @Override
    public void onMapAnimate(MapStatusUpdate mapStatusUpdate) {
        // Stored before animating so onMapLoaded can apply the same update again.
        this.mMapStatusUpdate = mapStatusUpdate;
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    private HashMap<TrackPoint, View> mTrackPointViewMap;
    /**
     * Pet marker view with the default pet icon until onUpdatePetIcon loads the real one.
     */
    private View createPetView() {
        View view = LayoutInflater.from(this).inflate(R.layout.marker_pet_view, null);
        ((ImageView) (view.findViewById(R.id.imgGender))).setBackgroundResource(R.drawable.map_mypet_bg);
        ((ImageView) (view.findViewById(R.id.imgIcon))).setImageResource(R.drawable.set_dog_icon);
        return view;
    }

    /**
     * Non-pet marker view in the unselected white state.
     */
    private View createPointView() {
        View view = LayoutInflater.from(this).inflate(R.layout.marker_track_info, null);
        ((CircleImageView) view.findViewById(R.id.bg_iv)).setImageResource(R.color.white);
        return view;
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        // Fires for user drags; programmatic updates in this class run with the listener detached.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            map_tracker_ruler++;
            mTrackManager.selectTrackPoint(progress);
        }
    };

    /**
     * Applies the latest camera update from the manager once the map has loaded; if none has
     * arrived, nothing moves.
     */
    @Override
    public void onMapLoaded() {
        if (mMapStatusUpdate != null){
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Checks installation by package name; a NameNotFoundException means not installed.
     */
    private boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
