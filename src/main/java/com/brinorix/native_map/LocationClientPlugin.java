/*
 * Handles location method calls from Dart and pushes each fix back over the same channel. The AMap
 * location client is created on the first startLocation, set to device-sensor mode with this
 * object as listener, and reused afterwards. stopLocation only stops it. Each fix becomes a map
 * with error fields, coordinates, a Latlng coor_type code and the accuracy.
 */
package com.brinorix.native_map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

/**
 * The location_client channel: startLocation starts the AMap location client (GPS), each fix is
 * sent to Dart as onLocationChanged, stopLocation stops it.
 */
public class LocationClientPlugin implements MethodChannel.MethodCallHandler, AMapLocationListener {

  private final MethodChannel channel;
  private final PluginRegistry.Registrar registrar;
  private AMapLocationClient locationClient;

  LocationClientPlugin(MethodChannel channel, PluginRegistry.Registrar registrar) {
    this.channel = channel;
    this.registrar = registrar;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "startLocation": {
        // Created once; later startLocation calls restart the same client with its first option.
        if (locationClient == null) {
          locationClient = new AMapLocationClient(registrar.context());
          AMapLocationClientOption option = new AMapLocationClientOption();
          option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
          locationClient.setLocationOption(option);
          locationClient.setLocationListener(this);
        }
        locationClient.startLocation();
        // Answers true as soon as the start is requested; fixes and their errors arrive later
        // through onLocationChanged.
        result.success(true);
        break;
      }
      case "stopLocation": {
        // stopLocation before any start does nothing and still answers true.
        if (locationClient != null) {
          locationClient.stopLocation();
        }
        result.success(true);
        break;
      }
      default: {
        result.notImplemented();
        break;
      }
    }
  }

  @Override
  public void onLocationChanged(AMapLocation location) {
    Map<String, Object> params = new HashMap<>();
    // Every fix is forwarded, failed ones included, so the receiver must check errorCode.
    params.put("errorCode", location.getErrorCode());
    params.put("errorInfo", location.getErrorInfo());
    params.put("latitude", location.getLatitude());
    params.put("longitude", location.getLongitude());
    // Anything other than a WGS-84 fix is labelled GCJ-02 (code 1), so a Latlng built from this
    // map converts from GCJ-02.
    params.put("coor_type", AMapLocation.COORD_TYPE_WGS84.equals(location.getCoordType())
            ? Latlng.COOR_TYPE_WGS84 : Latlng.COOR_TYPE_GCJ02);
    // Widened from float to double before it goes into the map.
    params.put("accuracy", (double) location.getAccuracy());
    channel.invokeMethod("onLocationChanged", params);
  }
}
