package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lanlavia.smartpaw.models.event.LocationEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The phone's location for the older app: a Baidu LocationClient (bd09ll, with the city) whose
 * fixes are saved and posted on EventBus, as the BDLocation (LocationManager) and as a
 * LocationEvent (UploadLocationManager). A failed fix is neither saved nor posted.
 */
public class BaiduMapHelper {
    private LocationClient mLocationClient;

    public void startLocation(final Context context) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式 高精度
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(2000); // 设置扫描间隔，单位是毫秒
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location.getLatitude() == Double.MIN_VALUE) {
                    return;
                }
                SharedPreferencesUtil.saveLocation(context, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                SharedPreferencesUtil.saveLocationCity(context, location.getCity());
                EventBus.getDefault().post(location);
                EventBus.getDefault().post(new LocationEvent(location.getLatitude(), location.getLongitude()));
            }
        });
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }
}
