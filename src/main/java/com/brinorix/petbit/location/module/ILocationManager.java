/*
 * ARouter-provided service that tracks a phone location and a device location, exposes one current
 * location with change listeners, and turns a LatLng into a Location with a city through reverse
 * geocoding. Results of geoCoder arrive asynchronously through the CallBack rather than as a
 * return value.
 */
package com.brinorix.petbit.location.module;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.baidu.mapapi.model.LatLng;
import com.lanlavia.smartpaw.listeners.CallBack;

public interface ILocationManager extends IProvider {
    Location getPhoneLocation();

    Location getDeviceLocation();

    void setDeviceLocation(Location location);

    Location getCurrentLocation();

    /**
     * Receives the current location each time it is reported as changed; the location passed may
     * be null once both sources are cleared.
     */
    public interface OnCurrentLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void addCurrentLocationChangedListener(OnCurrentLocationChangedListener listener);

    void removeCurrentLocationChangedListener(OnCurrentLocationChangedListener listener);

    void removeCurrentLocation();

    /*
    * 逆地理编码
    */
    void geoCoder(LatLng latLng, CallBack<Location> commonCallback);

}
