// Stand-in for the Baidu map SDK's GeoCoder (not served): geocoding and reverse geocoding handed on to the AMap
// search SDK (Baidu BD-09 points are turned into GCJ-02 for it, and its answers back); results reach the listener
// on the main thread.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Each call starts its own thread and asks AMap within a 1000 m radius; true means only that
     * the thread started, and any AMapException, whatever its cause, is reported as NETWORK_ERROR.
     */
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
                RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(gcj.latitude, gcj.longitude), RADIUS, GeocodeSearch.AMAP);
                query.setExtensions("all");
                RegeocodeAddress address = new GeocodeSearch(application()).getFromLocation(query);
                if (address == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                    detail.province = address.getProvince();
                    detail.city = address.getCity();
                    detail.street = address.getStreetNumber() == null ? null : address.getStreetNumber().getStreet();
                    result.mAddressDetail = detail;
                    result.mAddress = address.getFormatAddress();
                    List<PoiInfo> pois = new ArrayList<>();
                    for (PoiItem item : address.getPois() == null ? new ArrayList<PoiItem>() : address.getPois()) {
                        PoiInfo info = poiInfo(item);
                        // A place AMap gives without a city takes the city of the whole address.
                        if (info.city == null || info.city.isEmpty()) {
                            info.city = address.getCity();
                        }
                        pois.add(info);
                    }
                    result.mPoiList = pois;
                    // "near <the nearest place>, <n> metres", as the SDK describes a point
                    if (!pois.isEmpty()) {
                        PoiItem nearest = address.getPois().get(0);
                        result.mSematicDescription = nearest.getTitle() + "附近" + nearest.getDistance() + "米";
                    }
                }
            } catch (AMapException e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            deliver(listener -> listener.onGetReverseGeoCodeResult(result));
        }, "GeoCoder").start();
        return true;
    }

    /**
     * Only AMap's first match is kept, turned from GCJ-02 into BD-09; a null city is passed on as
     * an empty string.
     */
    public boolean geocode(GeoCodeOption option) {
        if (option == null || option.mAddress == null) {
            return false;
        }
        new Thread(() -> {
            GeoCodeResult result = new GeoCodeResult();
            result.mAddress = option.mAddress;
            try {
                List<GeocodeAddress> found = new GeocodeSearch(application())
                        .getFromLocationName(new GeocodeQuery(option.mAddress, option.mCity == null ? "" : option.mCity));
                if (found == null || found.isEmpty() || found.get(0).getLatLonPoint() == null) {
                    result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                } else {
                    LatLonPoint point = found.get(0).getLatLonPoint();
                    result.mLocation = CoordTrans.gcjToBaidu(new LatLng(point.getLatitude(), point.getLongitude()));
                }
            } catch (AMapException e) {
                result.error = SearchResult.ERRORNO.NETWORK_ERROR;
            }
            deliver(listener -> listener.onGetGeoCodeResult(result));
        }, "GeoCoder").start();
        return true;
    }

    /** Releases the coder: results not yet delivered are dropped. */
    public void destroy() {
        mListener = null;
    }

    private void deliver(java.util.function.Consumer<OnGetGeoCoderResultListener> call) {
        mMainHandler.post(() -> {
            OnGetGeoCoderResultListener listener = mListener;
            if (listener != null) {
                call.accept(listener);
            }
        });
    }

    /** An AMap place as the Baidu SDK gives it, its position in BD-09. */
    public static PoiInfo poiInfo(PoiItem item) {
        PoiInfo info = new PoiInfo();
        info.uid = item.getPoiId();
        info.name = item.getTitle();
        info.address = item.getSnippet();
        info.city = item.getCityName();
        if (item.getLatLonPoint() != null) {
            info.location = CoordTrans.gcjToBaidu(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
        }
        return info;
    }

    /** The SDK works without being handed a context; the process's application is the one it uses. */
    public static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
