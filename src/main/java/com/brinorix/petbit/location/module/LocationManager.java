/*
 * Holds the app's location state: a phone location seeded from saved preferences and updated from
 * BDLocation events on the EventBus, and a device location set by callers. The current location is
 * the device location when present, else the phone location. Every state change goes through
 * notifyCurrentLocationChanged, which tells listeners only when the current location differs from
 * the last one sent. Reverse geocoding runs a fresh Baidu GeoCoder per lookup and caches
 * successful results by the LatLng's string form. init must run first, since it registers for
 * events and seeds the phone location.
 */
package com.brinorix.petbit.location.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/location/LocationManager")
public class LocationManager implements ILocationManager {
    /**
     * Last phone fix; compared with incoming fixes so that identical ones are ignored.
     */
    Location mPhoneLocation;
    /**
     * Set through setDeviceLocation; while non-null it takes priority over the phone location.
     */
    Location mDeviceLocation;

    /**
     * The current location as of the last notification, used to suppress repeated notifications
     * for an unchanged value.
     */
    Location mLastLocation;

    Context mContext;
    final static String TAG = "LocationManager";

    @Override
    public Location getPhoneLocation() {
        return mPhoneLocation;
    }

    @Override
    public Location getDeviceLocation() {
        return mDeviceLocation;
    }

    @Override
    public void setDeviceLocation(Location location) {
        mDeviceLocation = location;
        notifyCurrentLocationChanged();
    }

    @Override
    public Location getCurrentLocation() {
        // Device first: with both set, the device location is returned even if the phone fix is
        // newer.
        return mDeviceLocation == null ? mPhoneLocation : mDeviceLocation;
    }

    @Override
    public void removeCurrentLocation() {
        Location location = getCurrentLocation();
        if (location != null) {
            if (location.equals(mDeviceLocation))
                mDeviceLocation = null;
            else
                mPhoneLocation = null;
            notifyCurrentLocationChanged();
        }
    }

    /**
     * Maps LatLng.toString() to the resolved Location; only lookups that produced a city are
     * stored, so failed lookups are retried on every call.
     */
    Map<String, Location> mGeoCache = new HashMap<>();

    @Override
    public void geoCoder(LatLng latLng, CallBack<Location> commonCallback) {
        requestLocation(latLng, new CallBack<Location>() {
            @Override
            public void onSuccess(Location result) {
                if (commonCallback != null) {
                    commonCallback.onSuccess(result);
                }
            }

            @Override
            public void onError(String err) {
                if (commonCallback != null) {
                    commonCallback.onError("location error");
                }
            }
        });
    }

    @Override
    public void init(Context context) {
        // Registering with the default EventBus is what lets onLocationSuccess receive BDLocation
        // posts; without it the phone location stays at the saved value.
        ARouter.getInstance().inject(this);
        mContext = context;
        EventBus.getDefault().register(this);

        // 使用本地保存的上次定位作为初始手机位置
        double lat = SharedPreferencesUtil.getLocationLat(mContext);
        double lng = SharedPreferencesUtil.getLocationLng(mContext);
        String city = SharedPreferencesUtil.getCity(mContext);
        // A saved position becomes the starting phone location, and the notification records it in
        // mLastLocation so an identical first live fix triggers no second notification.
        mPhoneLocation = Location.create(lat, lng, city);
        notifyCurrentLocationChanged();
    }


    /**
     * Delivered on the main thread, so listener callbacks triggered from here also run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSuccess(BDLocation location) {
        MyLog.i(TAG, "onLocationSuccess");
        if (location != null) {
            Location nLocation = Location.create(location);

            //location相同的时候不要重复响应
            if (mPhoneLocation == null || !mPhoneLocation.equals(nLocation)) {
                mPhoneLocation = nLocation;
                notifyCurrentLocationChanged();
            }
        }
    }

    /**
     * Answers from mGeoCache when possible, otherwise starts an asynchronous reverse geocode;
     * callers must pass a non-null callback because the cache path calls it unguarded.
     */
    private void requestLocation(LatLng latLng, final CallBack<Location> commonCallback) {

        // A null LatLng maps to one fixed key, so all null lookups share a cache entry.
        String key = latLng != null ? latLng.toString() : "";

        if (mGeoCache.get(key) != null) {
            commonCallback.onSuccess(mGeoCache.get(key));
        } else {
            GeoCoder mSearch = GeoCoder.newInstance();
            final String geoKey = key;

            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                    // Each lookup owns its GeoCoder, so it is destroyed as soon as the reverse
                    // result arrives.
                    mSearch.destroy();
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        if (commonCallback != null) {
                            commonCallback.onSuccess(null);
                        }
                        return;
                    }
                    if(commonCallback != null) {
                        ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                        // A result without a city counts as a failure: the callback gets null and
                        // nothing is cached.
                        if (TextUtils.isEmpty(addressDetail.city)) {
                            commonCallback.onSuccess(null);
                        } else {
                            // The stored Location uses the coordinates returned by the geocoder,
                            // while the cache key comes from the requested LatLng.
                            Location location = Location.create(result.getLocation().latitude, result.getLocation().longitude, addressDetail.city);
                            mGeoCache.put(geoKey, location);
                            commonCallback.onSuccess(location);
                        }
                    }
                }
            };
            mSearch.setOnGetGeoCodeResultListener(listener);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        }
    }

    /**
     * Registered change listeners in insertion order; add and remove keep each listener at most
     * once.
     */
    private List<OnCurrentLocationChangedListener> mCurrentLocationChangedListeners = new ArrayList<>();

    public void addCurrentLocationChangedListener(OnCurrentLocationChangedListener currentLocationChangedListener) {
        if (!mCurrentLocationChangedListeners.contains(currentLocationChangedListener))
            mCurrentLocationChangedListeners.add(currentLocationChangedListener);
    }

    public void removeCurrentLocationChangedListener(OnCurrentLocationChangedListener currentLocationChangedListener) {
        if (mCurrentLocationChangedListeners.contains(currentLocationChangedListener))
            mCurrentLocationChangedListeners.remove(currentLocationChangedListener);
    }

    private void notifyCurrentLocationChanged() {
        // Notifies when nothing has been sent yet or the current location differs from the last
        // one sent; if current becomes null after a non-null value, listeners receive null.
        if (mLastLocation == null || !mLastLocation.equals(getCurrentLocation())) {
            Log.i(TAG, "phoneLocation:" + mPhoneLocation + " deviceLocation:" + mDeviceLocation);
            // Iterates over a copy so listeners may add or remove themselves during the callback
            // without disturbing the loop.
            List<OnCurrentLocationChangedListener> listeners = new ArrayList<>(mCurrentLocationChangedListeners);
            for (int i = 0; i < listeners.size(); i++) {
                OnCurrentLocationChangedListener currentLocationChangedListener = listeners.get(i);
                currentLocationChangedListener.onLocationChanged(getCurrentLocation());
            }

            mLastLocation = getCurrentLocation();
        }
    }
}
