// Stand-in for the Baidu location SDK's LocationClient (not served): locating handed on to the AMap location SDK
// (the phone's GPS), its GCJ-02 fixes turned into BD-09 when "bd09ll" is asked for, the address looked up through
// the AMap search SDK when asked for; a scan span under 1 s locates once. Fixes reach the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient implements AMapLocationListener {
    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private AMapLocationClient mClient;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mClient != null && mClient.isStarted();
    }

    public void start() {
        if (mClient == null) {
            mClient = new AMapLocationClient(mContext);
            mClient.setLocationListener(this);
        }
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Locates by GPS alone, whatever mode the option asks for; the Baidu SDK's option chooses
        // between high accuracy, battery saving and device-only locating.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        if (mOption.scanSpan >= 1000) {
            option.setInterval(mOption.scanSpan);
        } else {
            option.setOnceLocation(true);
        }
        mClient.setLocationOption(option);
        mClient.startLocation();
    }

    /** Asks for a fix now: starts the client again when it has stopped. */
    public void requestLocation() {
        // Does nothing while the client is already running, whereas the Baidu SDK's
        // requestLocation asks for a fresh fix then.
        if (mClient != null && !mClient.isStarted()) {
            mClient.startLocation();
        }
    }

    public void stop() {
        if (mClient != null) {
            mClient.stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation fix) {
        final boolean needAddress = mOption.isNeedAddress;
        final String coorType = mOption.coorType;
        new Thread(() -> {
            BDLocation location = new BDLocation();
            if (fix == null || fix.getErrorCode() != 0) {
                location.setLatitude(Double.MIN_VALUE);
                location.setLongitude(Double.MIN_VALUE);
            } else {
                LatLng point = new LatLng(fix.getLatitude(), fix.getLongitude());
                if (needAddress) {
                    try {
                        RegeocodeAddress address = new GeocodeSearch(mContext).getFromLocation(
                                new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 1000, GeocodeSearch.AMAP));
                        if (address != null) {
                            location.setCity(address.getCity());
                            location.setAddr(new Address.Builder().address(address.getFormatAddress()).city(address.getCity()).build());
                        }
                    } catch (AMapException e) {
                        // the fix is given without its address
                    }
                }
                if ("bd09ll".equals(coorType)) {
                    point = CoordTrans.gcjToBaidu(point);
                }
                location.setLatitude(point.latitude);
                location.setLongitude(point.longitude);
            }
            mMainHandler.post(() -> {
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "LocationClient").start();
    }
}
