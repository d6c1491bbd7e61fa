package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.location.MyLocationAttachment2;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.map.MarkerWrapper;

import java.net.URISyntaxException;

/**
 * 位置信息详情页(地图)
 */
public class LocationInfoActivity extends ActivityBase {

    private ImageView imgBack;// 返回
    private ImageView imgMore;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private Marker mMyLocationMarker;//当前位置的marker
    private ImageView imgMyLoc;
    private ImageView imgChooseMap;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    private static final String BAIDU_MAP_PKG = "com.baidu.BaiduMap";
    private static final String GAODE_MAP_PKG = "com.autonavi.minimap";

    private TextView txtAddress;
    private TextView txtAddressDetail;

    private MyLocationAttachment2 attachment;

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        return R.layout.activity_location_info;
    }

    @Override
    protected void initWidgets() {
        attachment = (MyLocationAttachment2) getIntent().getSerializableExtra("location");
        mask = findViewById(R.id.mask);
        lilMain = (LinearLayout)findViewById(R.id.lilMain);
        mapView = (MapView) findViewById(R.id.mapView);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgMore = (ImageView) findViewById(R.id.imgMore);
        imgMyLoc = (ImageView) findViewById(R.id.imgMyLoc);
        imgChooseMap = (ImageView) findViewById(R.id.imgChooseMap);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtAddressDetail = (TextView) findViewById(R.id.txtAddressDetail);

        // 不显示缩放比例尺
        mapView.showScaleControl(false);
        // 不显示缩放控件
        mapView.showZoomControls(false);

        mBaiduMap = mapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        //设置定位的一些属性
        mLocationClient = new LocationClient(getApplicationContext());
        initLocation();
        //注册定位监听
        mLocationClient.registerLocationListener(myListener);
        //启动定位
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }

        initChooseMapPopupWindow();
        if (attachment != null) {
            setData(attachment);
        }
    }

    private void setData(MyLocationAttachment2 model) {
        if (!TextUtils.isEmpty(model.getTitle())) {
            txtAddress.setText(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getSubtitle())) {
            txtAddressDetail.setText(model.getSubtitle());
        }

        LatLng point = new LatLng(model.getLatitude(), model.getLongitude());
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_mask);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        //在地图上添加Marker，并显示
        new MarkerWrapper(mBaiduMap, option);
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        int span = 900;
        option.setScanSpan(span);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void initListens() {
        imgBack.setOnClickListener(this);
        imgChooseMap.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgChooseMap:
                showChooseMapPop();
                break;
            case R.id.txtCancel:
                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtBaiduMap:
                if (isAppInstalled(this, BAIDU_MAP_PKG)) {
                    if (attachment != null) {
                        try {
                            Intent intent = Intent.getIntent("intent://map/direction?origin=我的位置&destination=latlng:" + attachment.getLatitude() + "," + attachment.getLongitude() + "|name:" + attachment.getTitle()+ "&mode=driving&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtil.showShort(this, R.string.baidu_map_not_install_str);
                }
                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtGaodeMap:
                if (isAppInstalled(this, GAODE_MAP_PKG)) {
                    if (attachment != null) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=appname&poiname="+ attachment.getTitle()+"&lat="+attachment.getLatitude()+"&lon="+attachment.getLongitude()+"&dev=1&style=2"));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showShort(this, R.string.gaode_map_not_install_str);
                }
                popupChooseMapWindow.dismiss();
                break;
            case R.id.txtTencentMap:
                popupChooseMapWindow.dismiss();
                break;
        }
    }

    class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            makeMyLocationDataMarker(100, location.getLatitude(), location.getLongitude());
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfiguration(config);
            if (attachment != null) {
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.zoom(17.0f);
                builder.target(new LatLng(attachment.getLatitude(), attachment.getLongitude()));
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    private void makeMyLocationDataMarker(int xDirection, double currentLatitude, double currentLongitude) {
        if (mMyLocationMarker == null) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location_marker);
            OverlayOptions option = new MarkerOptions().position(new LatLng(currentLatitude, currentLongitude)).zIndex(0).anchor(0.5f, 0.5f).rotate(xDirection).icon(bitmap);
            mMyLocationMarker = (Marker) mBaiduMap.addOverlay(option);
        } else {
            mMyLocationMarker.setPosition(new LatLng(currentLatitude, currentLongitude));
            mMyLocationMarker.setRotate(xDirection);
        }
    }

    private View mask;
    private LinearLayout lilMain;
    private PopupWindow popupChooseMapWindow;
    private View chooseMapView;

    private void initChooseMapPopupWindow() {
        chooseMapView = getLayoutInflater().inflate(R.layout.popup_choose_map, null);
        popupChooseMapWindow = new PopupWindow(chooseMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupChooseMapWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
        popupChooseMapWindow.setAnimationStyle(R.style.popupAnimation);
        popupChooseMapWindow.setOutsideTouchable(false);
        popupChooseMapWindow.setFocusable(true);
        popupChooseMapWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupChooseMapWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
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
        mask.setVisibility(View.VISIBLE);
        popupChooseMapWindow.showAtLocation(lilMain, Gravity.BOTTOM, 0, 0);
    }

    private boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean act = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            act = false;
        }
        return act;
    }
}
