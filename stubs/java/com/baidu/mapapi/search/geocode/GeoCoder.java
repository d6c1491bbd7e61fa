// Stand-in for the Baidu map SDK's GeoCoder (not served): reverse geocoding handed on to the AMap search SDK
// (Baidu BD-09 points are turned into GCJ-02 for it); the result reaches the listener on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

public class GeoCoder {
    private static final float RADIUS = 1000;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.mLocation == null) {
            return false;
        }
        final LatLng point = option.mLocation;
        new Thread(() -> {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            result.mLocation = point;
            try {
                LatLng gcj = CoordTrans.baiduToGcj(point);
                RegeocodeAddress address = new GeocodeSearch(application()).getFromLocation(
                        new RegeocodeQuery(new LatLonPoint(gcj.latitude, gcj.longitude), RADIUS, GeocodeSearch.AMAP));
                if (address == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                    detail.province = address.getProvince();
                    detail.city = address.getCity();
                    detail.district = address.getDistrict();
                    result.mAddressDetail = detail;
                }
            } catch (AMapException e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            mMainHandler.post(() -> {
                OnGetGeoCoderResultListener listener = mListener;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            });
        }, "GeoCoder").start();
        return true;
    }

    /** Releases the coder: results not yet delivered are dropped. */
    public void destroy() {
        mListener = null;
    }

    /** The SDK works without being handed a context; the process's application is the one it uses. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
