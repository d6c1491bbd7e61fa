/*
 * Turns a Baidu coordinate into an address by starting a reverse geocode. The method returns at
 * once, and the result arrives later through the given listener.
 */
package com.lanlavia.smartpaw.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class MapUtils {

    /**
     * 搜索坐标点所在的地址
     *
     * @param latLng
     * @param listener
     */
    public static void searchPlace(LatLng latLng , OnGetGeoCoderResultListener listener ){
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // A fresh GeoCoder per call, so overlapping lookups each report to their own listener.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);

    }
}
