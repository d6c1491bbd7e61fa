/*
 * Starts a reverse geocode for one coordinate: a fresh Baidu GeoCoder is created on each call, and
 * the address comes back through the given listener, not as a return value.
 */
package com.lanlavia.smartpaw.utils.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

public class MapUtils {
    public static void searchPlace(LatLng latLng, OnGetGeoCoderResultListener listener){
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(option);
    }
}
