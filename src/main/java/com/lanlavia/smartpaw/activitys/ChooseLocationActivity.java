/*
 * Lets the user pick a place on a Baidu map and returns it, with a JPEG snapshot of the map, to
 * the calling screen. The location client centres the map on the device position, and every
 * settled map move reverse-geocodes the map centre into the list of nearby places. Tapping a row
 * sets `select`, which stops further moves from refreshing the list. A place chosen on the search
 * screen arrives as a `POIListEvent` and is put first in the list. The right title button posts
 * `SHOTMAP`; the handler drops a marker, captures the map, writes the file and finishes with the
 * checked place's name, uid, address, coordinates and image path.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.PoiListViewAdapter;
import com.lanlavia.smartpaw.listeners.MyOrientationListener;
import com.lanlavia.smartpaw.models.event.POIListEvent;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.map.MarkerWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 位置选择
 */
public class ChooseLocationActivity extends ActivityBase implements BaiduMap.OnMapStatusChangeListener {

    /**
     * Log tag used by every log line in this class.
     */
    private static final String TAG = ChooseLocationActivity.class.getSimpleName();
    /**
     * MapView 是地图主控件
     */
    private MapView mMapView;
    /**
     * Null until initWidgets takes it from mMapView; the listeners, the location callback and the
     * send handler all dereference it.
     */
    private BaiduMap mBaiduMap = null;
    //显示当前位置的列表
    private ListView mListView;
    //地图中心点图标
    private ImageView imageViewCentericon;
    /**
     * Holds the nearby places shown in the list; the send path reads the returned place from it
     * with getItem(checkPosition).
     */
    private PoiListViewAdapter mPoiListViewAdapter;
    /**
     * Tapping this row opens the search screen.
     */
    public LinearLayout found_location_ll;
    private View emptyView;

    private static final int PAGE_CAPACITY = 10;
    private static final int SEARCH_RADIUS = 10000;
    private int load_Index = 0;
/**
 * Fixed output path for the snapshot; each send overwrites the same file, and the path is returned
 * in the "path" extra.
 */
private static final String snapshot_url = Resource.CACHE_BASE_PARH + ".Img/image_baidu_snap.jpeg";
    /**
     * Request code for the search screen; its choice comes back through EventBus rather than
     * onActivityResult.
     */
    private static final int SEARCH_ADRESS = 1003;

    /**
     * Message code that the right button posts to uiHandler to start the snapshot and return.
     */
    public static final int SHOTMAP = 1;

    /**
     * Latest map target. Location fixes, finished map moves and search events all write it, and
     * the send marker is drawn at this point.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    // 定位相关
    private LocationClient mLocationClient;
    /**
     * The user's own position, used by the recenter button; taken from the intent when both extras
     * are positive, otherwise from each location fix.
     */
    private double mCurrentLantitude;
    private double mCurrentLongitude;
    private Marker mMyLocationMarker;//代表我当前位置的marker
    /**
     * Heading from the orientation listener, truncated to whole degrees, used to rotate the
     * location marker.
     */
    private int mXDirection;// 当前的方向
    private MyOrientationListener myOrientationListener;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

    /**
     * True after the user taps a list row; while set, finished map moves and location fixes skip
     * searchNearby, so the list and its checked row stay as they are. A map tap, the recenter
     * button and a new search event clear it.
     */
    private boolean select = false;
    /**
     * GeoCoder created by the latest searchNearby call; onDestroy destroys it.
     */
    private GeoCoder coder;


    /**
     * Runs on the main thread; only SHOTMAP is acted on.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOTMAP:
                    // With an empty list there is no place to return, so the button does nothing.
                    if (mPoiListViewAdapter.getCount() != 0) {
                        showLoading();
                        // Hides the centre pin so the capture shows the marker added below
                        // instead.
                        imageViewCentericon.setVisibility(View.GONE);

                        //添加地图中心marker
                        PoiInfo mCurrentPoiInfo = (PoiInfo) mPoiListViewAdapter.getItem(checkPosition);

                        BitmapDescriptor d = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_task_mask);
                        // zIndex 9 keeps this marker above the location marker, which is drawn at
                        // zIndex 0.
                        OverlayOptions ooA = new MarkerOptions()
                                .position(new LatLng(latitude, longitude))
                                .icon(d)
                                .zIndex(9);
                        // Kept in a field so the snapshot callback can remove the marker before
                        // returning.
                        mBaiduMapmarker = new MarkerWrapper(mBaiduMap, ooA);
                        MyLog.e(TAG, "正在截取百度地图 latitude = " + latitude + "  ,longitude = " + longitude);
                        try {
                            // Blocks the main thread for 300 ms before the snapshot is requested.
                            Thread.sleep(300);
                        } catch (Exception e) {
                        }
                        //截图
                        mBaiduMap.snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {

                            @Override
                            public void onSnapshotReady(Bitmap bm) {
                                File file = new File(snapshot_url);
                                // Creates the cache directory first, because FileOutputStream
                                // cannot open a file in a missing directory.
                                if (!file.getParentFile().exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                FileOutputStream out;
                                try {
                                    out = new FileOutputStream(file);
                                    // Quality 100. The stream is flushed and closed only when
                                    // compress succeeds, but the result is returned in either
                                    // case.
                                    if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                        out.flush();
                                        out.close();
                                    }
                                    MyLog.e(TAG, "截取百度地图成功");

                                    hideLoading();
                                    //返回上一个activity
                                    PoiInfo mCurrentPoiInfo = (PoiInfo) mPoiListViewAdapter.getItem(checkPosition);
                                    Intent intent = new Intent();
                                    intent.putExtra("name", mCurrentPoiInfo.name);
                                    intent.putExtra("poi_uid", mCurrentPoiInfo.uid);
                                    intent.putExtra("address", mCurrentPoiInfo.address);
                                    // "lat" and "lng" are added only when the place has a
                                    // location, so the caller has to allow for them being absent.
                                    if (mCurrentPoiInfo.location != null) {
                                        intent.putExtra("lat", mCurrentPoiInfo.location.latitude);
                                        intent.putExtra("lng", mCurrentPoiInfo.location.longitude);
                                    }
                                    intent.putExtra("path", snapshot_url);
                                    // The marker is removed before finishing. On the failure
                                    // branches below it stays on the map, and the screen stays
                                    // open so the user can send again.
                                    mBaiduMapmarker.remove();
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "百度截图，文件不存在，可能目录没有创建");

                                    hideLoading();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.e(TAG, "百度截图，IOException ！");

                                    hideLoading();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so this hook consumes no message; the real work goes through uiHandler.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Handles the title bar's left image (close) and right button (send).
        switch (v.getId()) {
            case R.id.imgLeft: {
                finish();
                break;
            }
            case R.id.btnRight: {
                // Send is queued on uiHandler rather than run directly, so the capture starts
                // after this click handler has returned.
                Message msg = new Message();
                msg.what = SHOTMAP;
                uiHandler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * 是否已传入位置坐标
     */
    private boolean hasDevice = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    protected void initWidgets() {
        // "findPet" changes only the title and the button text.
        boolean findpet = getIntent().getBooleanExtra("findPet", false);// 是来自失物招领的定位
        if (findpet) {
            mTitleBar.getTitleView().setText(R.string.location_lost_title);
            mTitleBar.getRightButton().setText(R.string.confirm_str);
        } else {
            mTitleBar.getTitleView().setText(R.string.location_str);
            mTitleBar.getRightButton().setText(R.string.send_str);
        }
        // A passed position counts only when both extras are positive. For example, 30.5 and 114.3
        // set hasDevice, while a missing extra reads as 0 and leaves it false.
        mCurrentLantitude = getIntent().getDoubleExtra("lat", 0);
        mCurrentLongitude = getIntent().getDoubleExtra("lng", 0);

        if (mCurrentLantitude > 0 && mCurrentLongitude > 0) {
            hasDevice = true;
        }
        mTitleBar.getRightButton().setVisibility(View.VISIBLE);
        mMapView = findViewById(R.id.bmapView);
        mListView = findViewById(R.id.mListView);
        found_location_ll = findViewById(R.id.found_location_ll);
        // 去掉放大缩小按钮
        mMapView.removeViewAt(1);

        imageViewCentericon = findViewById(R.id.center_icon);
        List<PoiInfo> mCurrentPoiInfoList = new ArrayList<>();

        // The adapter starts empty and is filled by reverse-geocode results.
        mPoiListViewAdapter = new PoiListViewAdapter(this, mCurrentPoiInfoList);
        mListView.setAdapter(mPoiListViewAdapter);
        //不显示地图缩放控件（按钮控制栏）
        mMapView.showZoomControls(false);
        // 地图初始化
        mBaiduMap = mMapView.getMap();

        // The render callback only writes a log line.
        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                MyLog.e(TAG, "zhangsan onMapRenderFinished");
            }
        });

        mTitleBar.getRightButton().setOnClickListener(this);
        // initLocation must run before getLocation, because getLocation uses the client it
        // creates.
        initLocation();
        getLocation();
        // The listener is registered before the saved-position pan below, so that pan's finish
        // also triggers a nearby search.
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 读取保存的坐标
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getLat(getBaseContext()))) {
            // Coordinates are stored as strings; parseDouble throws on text that is not numeric,
            // and the longitude is read only when the latitude is non-empty.
            latitude = Double.parseDouble(SharedPreferencesUtil.getLat(getBaseContext()));
            longitude = Double.parseDouble(SharedPreferencesUtil.getLng(getBaseContext()));

            if (latitude > 0 || longitude > 0) {
                // 将地图移动到当前位置
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
                mBaiduMap.animateMapStatus(msu);
            }
        }

        found_location_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
                    ToastUtil.showShort(getBaseContext(), getString(R.string.net_state_1_str));
                } else {
                    Intent intentChoosePlace = new Intent(getBaseContext(), SearchLocationActivity.class);
                    String city = "";
                    // The city comes from the first nearby result; a fixed city name is used when
                    // the list is empty or that city is empty.
                    if (list.size() > 0) {
                        city = list.get(0).city;
                    }
                    if (TextUtils.isEmpty(city)) {
                        city = "东莞市";
                    }
                    intentChoosePlace.putExtra("city", city);
                    // The chosen place comes back as a POIListEvent handled by onPOIListEvent.
                    startActivityForResult(intentChoosePlace, SEARCH_ADRESS);
                }
            }
        });
        // Registered here and unregistered in onDestroy, which pair with each other.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        //listView点击
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> mAdapterView, View mView, int position, long id) {
                //移动到点击的位置
                PoiInfo mPoiInfo = (PoiInfo) mPoiListViewAdapter.getItem(position);
                // Moves the map to the tapped place and checks its row; moveToCheckLocation sets
                // select so the move does not re-search.
                moveToCheckLocation(mPoiInfo, position);
            }
        });
        //点击恢复中心按钮
        findViewById(R.id.center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing select lets the finish of the recenter animation refresh the list for
                // the user's own position.
                select = false;
                center(mCurrentLantitude, mCurrentLongitude);
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map clears select, so the next pan refreshes the list.
                select = false;
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves Baidu POI taps unconsumed.
                return false;
            }
        });


    }

    @Override
    public void onPause() {
        // MapView must receive the host's pause and resume calls to manage its rendering.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (coder != null) {
            coder.destroy();
        }
        super.onDestroy();
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }

        EventBus.getDefault().unregister(this);

    }

    /**
     * The key argument is not used. Reverse-geocodes mLatLng, and a non-empty POI list replaces
     * list and the adapter contents; a null or empty result leaves the list unchanged.
     */
    private void searchNearby(String key, LatLng mLatLng) {
        MyLog.e(TAG, "zhangsan  searchNearby");
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(mLatLng);

        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null) {
                    List<PoiInfo> poiInfos = result.getPoiList();
                    if (poiInfos != null && poiInfos.size() > 0) {
                        if (list != null && list.size() > 0) {
                            list.clear();
                        }
                        list = poiInfos;
                        // With a searched place set, the first result takes the search title and
                        // the address built from province, city and snippet, and the same object
                        // is appended. removeSameItem then drops every later entry with that name.
                        // For example, [A,B,C] becomes [X,B,C,X] and then [X,B,C].
                        if (mPoiInfo != null) {
                            PoiInfo poiInfo = poiInfos.get(0);
                            poiInfo.location = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
                            poiInfo.name = mPoiInfo.getTitle();
                            poiInfo.address = mPoiInfo.getProvinceName() + mPoiInfo.getCityName() + mPoiInfo.getSnippet();
                            list.add(poiInfo);
                            removeSameItem(poiInfo.name);

                        }


                        //将列表添加到listview
                        mPoiListViewAdapter.reAddData(list);
                        // Every refresh checks the first row and scrolls the list to it.
                        checkPosition = 0;
                        mPoiListViewAdapter.setCheckItem(checkPosition);             //设置选中项
                        mListView.setSelection(checkPosition);       //为了让用户可以看到选择的项，把list移回到顶部

                    }

                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
                MyLog.e(TAG, "onGetGeoCodeResult");
            }
        });

        coder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Keeps index 0 and removes each later entry whose name equals name; an empty name removes
     * nothing.
     */
    private void removeSameItem(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(name, list.get(i).name)) {
                if (i != 0) {
                    list.remove(i);
                    // 删除后下一项移到当前位置，需重新检查
                    i--;
                }
            }
        }
    }

    /*移动百度地图到选中的点*/
    private void moveToCheckLocation(PoiInfo mPoiInfo, int position) {

        // Clears every overlay on the map before animating to the tapped place.
        mBaiduMap.clear();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(mPoiInfo.location.latitude, mPoiInfo.location.longitude));
        mBaiduMap.animateMapStatus(mapStatusUpdate);


        // Setting select stops the finish of this animation from re-searching, which would reset
        // the checked row to 0.
        select = true;
        checkPosition = position;
        mPoiListViewAdapter.setCheckItem(position);
    }

    /*获得当前位置*/
    private void getLocation() {
        // Zeroes the map target until the next fix fills it in.
        latitude = 0.0;
        longitude = 0.0;
        // Starts the client on first use; otherwise asks the running client for a fresh fix.
        if (mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        } else {
            mLocationClient.requestLocation();
        }
    }

    //初始化百度定位
    private void initLocation() {
        // 创建一个LocationClient
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        // Turns on the map's my-location layer.
        mBaiduMap.setMyLocationEnabled(true);


        // 设置定位参数
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式 高精度
        // bd09ll matches the map's own coordinates, so fixes need no conversion, unlike search
        // results.
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        // The client keeps reporting about every 900 ms, and each fix passes through
        // onReceiveLocation.
        option.setScanSpan(900); // 设置扫描间隔，单位是毫秒
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);

        // 注册监听函数
        mLocationClient.registerLocationListener(mBDLocationListener);
    }

    /**
     * 定位结果
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {

                latitude = location.getLatitude();
                longitude = location.getLongitude();

                // When a position was passed in, fixes do not overwrite the user's own position.
                if (!hasDevice) {
                    mCurrentLantitude = location.getLatitude();
                    mCurrentLongitude = location.getLongitude();
                }
                String addr = location.getAddress().address;//详细位置
                // "4.9E-324" is how Java prints Double.MIN_VALUE; a fix with either coordinate in
                // that form is treated as failed, so fixed fallback coordinates are used and a
                // toast is shown.
                if (String.valueOf(latitude).equals("4.9E-324") || String.valueOf(longitude).equals("4.9E-324")) {
                    //default location
                    mCurrentLantitude = latitude = 39.914492;
                    mCurrentLongitude = longitude = 116.402257;
                    ToastUtil.showShort(ChooseLocationActivity.this, getString(R.string.locationing_fail_str));
                }
                MyLog.e(TAG, "lat=" + latitude + ",lng=" + longitude);
                // Only fixes with both coordinates positive go on to update the marker, recentre
                // and search.
                if (latitude > 0 && latitude != Double.MIN_VALUE
                        && longitude > 0 && longitude != Double.MIN_VALUE) {
                    // 更新我的位置标志
                    makeMyLocationDataMarker(location);

                    // center also clears the searched place, so the search below refreshes the
                    // list without it.
                    center(latitude, longitude);
                    if (!select) {


                        searchNearby("", new LatLng(latitude, longitude));
                    }


                }
            }

        }
    };

    /*更新位置以及生成位置标志*/
    private void makeMyLocationDataMarker(BDLocation bdLocation) {
        // The marker is created once, with the current heading, and afterwards only moved.
        if (mMyLocationMarker == null) {
            //定位图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location_marker);
            OverlayOptions option = new MarkerOptions().position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                    .zIndex(0).anchor(0.5f, 0.5f).rotate(mXDirection).icon(bitmap);
            mMyLocationMarker = (Marker) mBaiduMap.addOverlay(option);

        } else {
            mMyLocationMarker.setPosition(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
        }
    }


    /*方向传感器初始化*/
    private void initOritationListener() {
        // Each heading change rotates the location marker if it exists.
        myOrientationListener = new MyOrientationListener(getBaseContext());
        myOrientationListener
                .setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
                    @Override
                    public void onOrientationChanged(float x) {
                        mXDirection = (int) x;
                        if (mMyLocationMarker != null) {
                            mMyLocationMarker.setRotate(mXDirection);
                        }
                    }
                });

    }

    /**
     * Returns without moving if either coordinate is exactly 0. Otherwise it forgets the place found
     * by search and animates to the point at zoom 18.
     */
    private void center(double mLatitude, double mLongitude) {
        if (mLatitude == 0 || mLongitude == 0)
            return;
        // Dropping the searched place stops the next searchNearby from renaming the first row.
        mPoiInfo = null;
        try {
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(mLatitude, mLongitude), 18);
            mBaiduMap.animateMapStatus(u);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Marker added for the snapshot and removed after the capture succeeds.
     */
    MarkerWrapper mBaiduMapmarker = null;

    /**
     * Index of the checked row. List taps set it, and each refresh or search event resets it to 0.
     */
    private int checkPosition = 0;

    @Override
    protected void offLineListens() {
        // Going offline closes the screen.
        finish();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        // Only gesture-driven moves drop the searched place; programmatic animations keep it, so a
        // search event's own pan still merges it into the list.
        if (i == BaiduMap.OnMapStatusChangeListener.REASON_GESTURE) {
            mPoiInfo = null;
        }
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Records the new map target, then refreshes the list unless the user has checked a row.
        latitude = mapStatus.target.latitude;
        longitude = mapStatus.target.longitude;
        MyLog.e(TAG, "zhangsan  onMapStatusChangeFinish latitude = " + latitude + "  ,longitude = " + longitude);
        if (!select) {
            searchNearby("", mapStatus.target);
        }

    }

    /**
     * Current nearby places; searchNearby replaces this reference with the geocoder's list.
     */
    private List<PoiInfo> list = new ArrayList<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPOIListEvent(POIListEvent event) {
        // Place chosen on the search screen, whose coordinates are not in Baidu's system.
        mPoiInfo = event.getmPoiInfo();
        if (mPoiInfo != null) {
            select = false;
            checkPosition = 0;
            mBaiduMap.clear();

            //poi
            latitude = mPoiInfo.getLatLonPoint().getLatitude();
            longitude = mPoiInfo.getLatLonPoint().getLongitude();
            // 坐标转换为百度坐标
            CoordinateConverter converter = new CoordinateConverter();
            // Converts from COMMON coordinates to Baidu coordinates before the map is moved.
            converter.from(CoordinateConverter.CoordType.COMMON);
            // 待转换坐标
            converter.coord(new LatLng(latitude, longitude));
            LatLng desLatLng = converter.convert();
            latitude = desLatLng.latitude;
            longitude = desLatLng.longitude;
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            // Besides this direct search, the animation's finish runs searchNearby again, since
            // select is false and the place was not cleared by a gesture.
            searchNearby("", new LatLng(latitude, longitude));
        }
    }

    /**
     * Search-screen place merged into the next results; null when there is none.
     */
    private PoiItem mPoiInfo = null;
}
