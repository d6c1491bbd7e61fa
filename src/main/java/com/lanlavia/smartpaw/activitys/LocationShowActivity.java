/*
 * Shows a task's location on a Baidu map, with the task's address text as the title. Once the map
 * finishes rendering, a marker is placed and the view is centred on it. If the task has
 * coordinates (neither lat nor lng is -1), they are used directly and reverse-geocoded to fill the
 * subtitle. Otherwise the address is forward-geocoded within the city derived from the task's pet,
 * and the geocoder listener places the marker. The render callback and the geocoder listener share
 * mLatLng.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Bundle;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.TaskModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.SmartPawUtil;
import com.lanlavia.smartpaw.utils.map.MarkerWrapper;

public class LocationShowActivity extends ActivityBase {

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView mLocationSubTitle;
    private GeoCoder mGeoCoder;
    private TaskModel mTaskModel;
    /**
     * Point being shown. It stays null until it comes from the task's coordinates or a geocode
     * result; after that, render callbacks only pan to it.
     */
    private LatLng mLatLng;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_location;
    }

    @Override
    protected void initWidgets() {
        // The task is expected under the "task" extra. Its address fills the title, and its
        // coordinates, pet and address decide how the render callback locates it.
        mTaskModel = getIntent().getParcelableExtra("task");
        // The geocoder and its listener must exist before the render callback calls geocode or
        // reverseGeoCode.
        initGeoCoder();
        mTitleBar.getTitleView().setText(R.string.location_str);
        mTitleBar.getRightButton().setVisibility(View.GONE);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // The own-location layer is off, so the task's marker is the only location drawn.
        mBaiduMap.setMyLocationEnabled(false);
        mLocationSubTitle = (TextView) findViewById(R.id.txtSubTitle);
        TextView locationTitle = (TextView) findViewById(R.id.txtname);
        locationTitle.setText(mTaskModel.address);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        // Passes the saved state on to the map view so it can restore itself.
        mMapView.onCreate(this, savedInstanceState);
    }

    private void initGeoCoder() {
        mGeoCoder=GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                // A failed lookup leaves the map zoomed to 18 but unmarked, and the subtitle
                // unchanged.
                if (geoCodeResult == null || geoCodeResult.getLocation() == null) {
                    return;
                }
                // Storing the point means later render passes take the pan-only branch instead of
                // geocoding again.
                mLatLng = geoCodeResult.getLocation();
                setLatLng(geoCodeResult.getLocation());
                mLocationSubTitle.setText(geoCodeResult.getAddress());
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Uses the semantic description when there is one and falls back to the formatted
                // address when it is empty.
                String title = reverseGeoCodeResult.getSematicDescription();
                if (TextUtils.isEmpty(title)) {
                    title = reverseGeoCodeResult.getAddress();
                }
                mLocationSubTitle.setText(title);
            }
        });
    }

    /**
     * Builds a marker from the icon_map_mask drawable at the point, hands it to MarkerWrapper with
     * the map, then animates the camera to the same point.
     */
    private void setLatLng(LatLng latLng) {
        BitmapDescriptor bitmap= BitmapDescriptorFactory
                .fromResource(R.drawable.icon_map_mask);
        OverlayOptions options=new MarkerOptions().position(latLng).icon(bitmap);
        new MarkerWrapper(mBaiduMap,options);
        MapStatusUpdate updateStatus= MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(updateStatus);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        // The first branch that matches decides how the location is found: stored point, then the
        // task's coordinates, then its address text.
        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                if (mLatLng != null) {
                    MapStatusUpdate updateStatus= MapStatusUpdateFactory.newLatLng(mLatLng);
                    mBaiduMap.animateMapStatus(updateStatus);
                } else if (mTaskModel.lat != -1 && mTaskModel.lng != -1) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                    mLatLng = new LatLng(mTaskModel.lat, mTaskModel.lng);
                    setLatLng(mLatLng);
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(mLatLng));
                } else {
                    // With no coordinates, the address text is geocoded within the city
                    // SmartPawUtil takes from the pet; the marker appears in onGetGeoCodeResult.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                    mGeoCoder.geocode(new GeoCodeOption()
                            .city(SmartPawUtil.getCity(mTaskModel.pet))
                            .address(mTaskModel.address));
                }
            }
        });
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public void onPause() {
        // The map view is paused before the activity; likewise it is resumed and destroyed before
        // the matching super call.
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
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the left title-bar image closes this screen.
            case R.id.imgLeft:
                finish();
                break;
        }
    }
}
