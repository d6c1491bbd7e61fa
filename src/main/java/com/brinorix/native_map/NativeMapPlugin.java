/*
 * Connects Flutter to a native AMap map: it initializes the map SDK, opens the "location_client"
 * and "poi_search" channels, and registers a factory that embeds map views in Flutter. For each
 * embedded view, the factory builds a TextureMapView, a method channel named after the view id,
 * and a handler that serves camera, marker, circle, projection and map-type calls from Dart. The
 * same channel carries map events (load, camera moves, clicks, marker clicks) back to Dart.
 * Markers and circles live in per-view caches keyed by caller-supplied string ids; create() fills
 * them in before anything reads them, and dispose() drops them. Coordinates coming from Dart pass
 * through Latlng conversion before they reach the map, while map events and camera queries report
 * the map's own coordinates tagged with coor_type 1.
 */
package com.brinorix.native_map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.yf.language.lib.LanguageUtil;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** NativeMapPlugin */
public class NativeMapPlugin {

  public static final String TAG = "NativeMapPlugin";

  /**
   * Kept static so the location channel stays reachable after registerWith returns; each call to
   * registerWith replaces it.
   */
  static MethodChannel locationClientChannel;

  /**
   * Package names indexed by the Dart-side mapType. isInstallMapApp and openMapApp both read this
   * array by that index, so reordering entries changes what each mapType means on both paths.
   */
  static String[] MAP_APP_KEY = {
          "com.baidu.BaiduMap", // 百度地图
          "com.autonavi.minimap", // 高德地图
          "com.tencent.map", // 腾讯地图
          "",
          "com.google.android.apps.maps"}; // 谷歌地图

  /**
   * Plugin registration.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // The SDK is initialized with the application context before any channel or view is set up; a
    // RemoteException is only printed, and registration continues.
    try {
      MapsInitializer.initialize(registrar.context().getApplicationContext());
    } catch (RemoteException e) {
      e.printStackTrace();
    }

    //init call channel
    locationClientChannel = new MethodChannel(registrar.messenger(), "location_client");
    // The location and POI channels each get their own handler object, which receives both the
    // channel and the registrar.
    locationClientChannel.setMethodCallHandler(new LocationClientPlugin(locationClientChannel, registrar));

    MethodChannel poiSearchClientChannel = new MethodChannel(registrar.messenger(), "poi_search");
    poiSearchClientChannel.setMethodCallHandler(new PoiSearchPlugin(poiSearchClientChannel, registrar));

    // Dart must request a platform view with exactly this view-type string; the factory then
    // receives the context and messenger it needs to open one channel per view.
    registrar.platformViewRegistry().registerViewFactory("com.brinorix.petbitclub.plugins.NativeMapView",
            new MapViewPlatformViewFactory(registrar.context(), registrar.messenger()));

  }

  /**
   * Builds one map view per Flutter platform view. The caches and fields below live on the
   * factory, so they are shared by every view it creates. Per-view state is kept apart only by
   * keying on the view id.
   */
  static class MapViewPlatformViewFactory extends PlatformViewFactory {

    private Context mContext;
    private BinaryMessenger mBinaryMessenger;
    /**
     * Gson is used only to round-trip loosely typed argument maps into Latlng and Anchor objects:
     * each map is written to JSON and then read back as the class.
     */
    private Gson gson = new Gson();
    /**
     * Reserved cache key for the current-location marker. It shares the namespace with caller ids,
     * so a Dart marker with this id collides with it in addMarker, hasMarker, updateMarker and
     * removeMarker.
     */
    private static final String STR_MY_LOCATION_ID = "id_location_marker";
    /**
     * View id to (marker id to Marker). Entries are added in create() and removed in dispose().
     */
    private HashMap<Integer, HashMap<String, Marker>> mMarkerMaps = new HashMap<>();
    /**
     * View id to (circle id to Circle), with the same lifetime as the marker cache.
     */
    private HashMap<Integer, HashMap<String, Circle>> mCircleMaps = new HashMap<>();
    private Marker mMarkerAnimation;
    /**
     * Last heading received from any view's orientation listener, truncated to int. Because it is
     * a factory field, every view writes to the same value.
     */
    private int mXDirection;

    MapViewPlatformViewFactory(Context mContext, BinaryMessenger mBinaryMessenger) {
      super(new StandardMessageCodec());
      this.mContext = mContext;
      this.mBinaryMessenger = mBinaryMessenger;
    }

    /**
     * Builds and configures the map, then wires its listeners to forward events over the given
     * per-view channel; the caller installs the incoming-call handler separately.
     */
    TextureMapView createMapView(MethodChannel methodChannel) {
      //新建textureMapView
      TextureMapView mapView = new TextureMapView(mContext);

      // Starts the view's lifecycle with no saved state, before getMap() and the settings below
      // are used; dispose() later pauses and destroys it.
      mapView.onCreate(null);
      //取得aMap，隐藏缩放控件
      AMap aMap = mapView.getMap();
      aMap.getUiSettings().setZoomControlsEnabled(false);
      //关闭交通流量图层
      aMap.setTrafficEnabled(false);
      //设置3D建筑
      aMap.showBuildings(true);
      //设置地图语言
      Locale locale = LanguageUtil.getLanguageLocale(LanguageUtil.getLanguageTypeToLabel(mContext));
      // The map language follows the app's language setting as resolved through LanguageUtil, not
      // the device locale directly.
      aMap.setMapLanguage(LanguageUtil.getLanguageTag(locale));
      // 设置矢量地图
      aMap.setMapType(AMap.MAP_TYPE_NORMAL);

      // Dart is told when the map has finished loading, with no arguments.
      aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
          methodChannel.invokeMethod("OnMapLoaded", null);
        }
      });

      // Both callbacks send the same payload shape: zoom, bearing and a target map of latitude,
      // longitude and coor_type 1. Only the method name differs, so Dart can tell in-progress
      // moves from the final position. The target is the map's own coordinate, not converted back.
      aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
          Map<String, Object> result = new HashMap<>();
          result.put("latitude", cameraPosition.target.latitude);
          result.put("longitude", cameraPosition.target.longitude);
          result.put("coor_type", 1);

          Map<String, Object> params = new HashMap<>();
          params.put("zoom", cameraPosition.zoom);
          params.put("bearing", cameraPosition.bearing);
          params.put("target", result);

          methodChannel.invokeMethod("OnCameraChange", params);
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
          Map<String, Object> result = new HashMap<>();
          result.put("latitude", cameraPosition.target.latitude);
          result.put("longitude", cameraPosition.target.longitude);
          result.put("coor_type", 1);

          Map<String, Object> params = new HashMap<>();
          params.put("zoom", cameraPosition.zoom);
          params.put("bearing", cameraPosition.bearing);
          params.put("target", result);

          methodChannel.invokeMethod("OnCameraChangeFinish", params);
        }
      });

      // Long-clicks and plain clicks send only the tapped point, using the same
      // latitude/longitude/coor_type layout as the camera target.
      aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
        @Override
        public void onMapLongClick(LatLng latLng) {
          Map<String, Object> result = new HashMap<>();
          result.put("latitude", latLng.latitude);
          result.put("longitude", latLng.longitude);
          result.put("coor_type", 1);
          methodChannel.invokeMethod("OnMapLongClick", result);
        }
      });

      aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
          Map<String, Object> result = new HashMap<>();
          result.put("latitude", latLng.latitude);
          result.put("longitude", latLng.longitude);
          result.put("coor_type", 1);
          methodChannel.invokeMethod("OnMapClick", result);
        }
      });

      // Only markers whose object was set get reported; addMarker and updateMarker always set that
      // object to a map holding "id", and the location marker never gets one. The handler returns
      // true in every case, which marks the click as handled by this listener.
      aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
          if (marker.getObject() != null) {
            // The id is read back from the extraInfo map that addMarker or updateMarker stored on
            // the marker, so Dart gets the same string it used when creating it.
            String id = (String) ((HashMap) marker.getObject()).get("id");

            Map<String, Object> result = new HashMap<>();
            result.put("id", id);

            Map<String, Object> latlng = new HashMap<>();
            latlng.put("coor_type", 1);
            latlng.put("latitude", marker.getPosition().latitude);
            latlng.put("longitude", marker.getPosition().longitude);

            result.put("position", latlng);
            result.put("alpha", marker.getAlpha());
            result.put("rotate", marker.getRotateAngle());
            result.put("visible", marker.isVisible());
            // The z-index is cast to int because Dart sends it as an int in addMarker, even though
            // the marker reports it as a float.
            result.put("zIndex", (int) marker.getZIndex());
            result.put("clickable", marker.isClickable());
            methodChannel.invokeMethod("OnMarkerClick", result);
          }
          return true;
        }
      });

      return mapView;
    }

    /**
     * Captures this view's marker and circle caches once, when the handler is built. create() must
     * put both maps in first, or the handler would hold nulls and every marker or circle call
     * would fail.
     */
    MethodChannel.MethodCallHandler createMethodCallHandler(int nativeId, TextureMapView mapView,
                                                            MyOrientationListener myOrientationListener) {

      //marker cache
      HashMap<String, Marker> markerMaps = mMarkerMaps.get(nativeId);
      HashMap<String, Circle> circleMaps = mCircleMaps.get(nativeId);

      return new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
          switch (call.method) {
            case "moveCamera": {
              // Argument types must match the casts exactly: zoom and bearing must arrive as
              // doubles (a Dart int fails the cast), and center must be a map that Gson can read
              // as Latlng.
              Map<String, Object> param = (Map<String, Object>) call.arguments();
              double zoom = (double) param.get("zoom");
              double bearing = (double) param.get("bearing");

              Latlng coordinate = gson.fromJson(gson.toJson(param.get("center")), Latlng.class);
              // The center is converted through Latlng before use; element 0 is latitude and
              // element 1 is longitude, the same order as every other call to toGCJLatLng here.
              double[] latlng = coordinate.toGCJLatLng();
              //创建地理坐标点
              final LatLng latLng = new LatLng(latlng[0], latlng[1]);
              //设置最佳查看范围
              CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition
                      (new CameraPosition(latLng, (float) zoom, 0, (float) bearing));
              // Tilt is fixed at 0 in both camera calls. moveCamera jumps straight to the
              // position, while animateCamera below builds the same position but animates to it.
              mapView.getMap().moveCamera(cameraUpdate);
              result.success(true);
              break;
            }
            case "animateCamera": {
              Map<String, Object> param = (Map<String, Object>) call.arguments();
              double zoom = (double) param.get("zoom");
              double bearing = (double) param.get("bearing");

              Latlng coordinate = gson.fromJson(gson.toJson(param.get("center")), Latlng.class);
              double[] latlng = coordinate.toGCJLatLng();
              //创建地理坐标点
              final LatLng latLng = new LatLng(latlng[0], latlng[1]);
              //设置最佳查看范围
              CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition
                      (new CameraPosition(latLng, (float) zoom, 0, (float) bearing));

              mapView.getMap().animateCamera(cameraUpdate);
              result.success(true);
              break;
            }
            // Turns every map gesture on or off in one call; other UI settings are left as they
            // are.
            case "setAllGesturesEnabled": {
              Map<String, Object> param = (Map<String, Object>) call.arguments();
              boolean enabled = (boolean) param.get("enabled");
              mapView.getMap().getUiSettings().setAllGesturesEnabled(enabled);
              result.success(true);
              break;
            }
            case "addMarker": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();

              Latlng coordinate = gson.fromJson(gson.toJson(params.get("position")), Latlng.class);
              String id = (String) params.get("id");
              // A duplicate id leaves the existing marker untouched and answers false, so Dart
              // must call updateMarker to change it.
              if (markerMaps.containsKey(id)) {
                result.success(false);
                break;
              }

              double[] latlng = coordinate.toGCJLatLng();
              // Here the icon bytes are required, unlike in updateIcon and updateMarker, because
              // icon.length is read without a null check. All other fields must also be present
              // with the cast types; zIndex and period must be ints.
              byte[] icon = (byte[]) params.get("icon");
              boolean draggable = (boolean) params.get("draggable");
              double alpha = (double) params.get("alpha");
              double rotateAngle = (double) params.get("rotate");
              String title = (String) params.get("title");
              boolean visible = (boolean) params.get("visible");
              int zIndex = (int) params.get("zIndex");
              Map<String, Object> extraInfo = (Map<String, Object>) params.get("extraInfo");
              boolean clickable = (boolean) params.get("clickable");
              int period = (int) params.get("period");
              Anchor anchor = gson.fromJson(gson.toJson(params.get("anchor")), Anchor.class);

              //Marker 支持动态修改覆盖物的位置，只需要调用 Marker.setPosition（latlng）即可
              Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
              // Bytes that BitmapFactory cannot decode give a null bitmap, and the marker then
              // uses the SDK default icon instead of failing.
              BitmapDescriptor bitmapDescriptor = bitmap == null ? BitmapDescriptorFactory.defaultMarker()
                      : BitmapDescriptorFactory.fromBitmap(bitmap);
              // Info windows are always disabled, so the title is stored but never shown on tap.
              // The anchor comes from the deserialized Anchor's x and y.
              MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latlng[0], latlng[1]))
                      .icon(bitmapDescriptor).draggable(draggable).alpha((float) alpha)
                      .rotateAngle((float) rotateAngle).title(title)
                      .visible(visible).infoWindowEnable(false)
                      .period(period).anchor(anchor.getX(), anchor.getY()).zIndex(zIndex);
              Marker marker = mapView.getMap().addMarker(markerOptions);
              marker.setClickable(clickable);

              // The id is written into extraInfo and overwrites any "id" key the caller put there;
              // the marker click listener depends on that key.
              if (extraInfo == null) {
                extraInfo = new HashMap<>();
              }
              extraInfo.put("id", id);
              marker.setObject(extraInfo);

              markerMaps.put(id, marker);
              result.success(true);
              break;
            }
            case "hasMarker": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");

              if (markerMaps.containsKey(id)) {
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "updateZIndex": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");
              int zIndex = (int) params.get("zIndex");
              // Answers false for an unknown id, so Dart can tell a missing marker from a
              // successful change.
              Marker marker = markerMaps.get(id);
              if (marker != null) {
                marker.setZIndex(zIndex);
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "updateIcon": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");
              byte[] icon = (byte[]) params.get("icon");
              Marker marker = markerMaps.get(id);
              if (marker != null) {
                // A null icon keeps the current image but still answers true; only bytes that are
                // present but undecodable fall back to the default marker.
                BitmapDescriptor bitmapDescriptor = null;
                if (icon != null) {
                  Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                  if (bitmap == null) {
                    bitmapDescriptor = BitmapDescriptorFactory.defaultMarker();
                  } else {
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                  }
                }
                if (bitmapDescriptor != null) {
                  marker.setIcon(bitmapDescriptor);
                }
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "isInstallMapApp": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              int mapType = (int) params.get("mapType");
              // A mapType at or beyond the array length answers false rather than failing the
              // lookup.
              if (mapType >= MAP_APP_KEY.length) {
                result.success(false);
              } else {
                result.success(isAppInstalled(mContext, MAP_APP_KEY[mapType]));
              }
              break;
            }
            case "openMapApp": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              int mapType = (int) params.get("mapType");
              Latlng coordinate = gson.fromJson(gson.toJson(params.get("latlng")), Latlng.class);
              // openMapApp swallows every failure, so Dart always receives true whether or not an
              // app actually opened.
              openMapApp(mContext, mapType, coordinate);
              result.success(true);
              break;
            }
            case "updateMarker": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              // updateMarker takes its fields from a nested "marker" map rather than from the top
              // level, unlike addMarker.
              Map<String, Object> marker = (Map<String, Object>) params.get("marker");
              String id = (String) marker.get("id");

              // Only an existing marker can be updated; an unknown id answers false without
              // creating one.
              if (!markerMaps.containsKey(id)) {
                result.success(false);
                break;
              }

              Latlng coordinate = gson.fromJson(gson.toJson(marker.get("position")), Latlng.class);
              double[] latlng = coordinate.toGCJLatLng();

              byte[] icon = (byte[]) marker.get("icon");
              boolean draggable = (boolean) marker.get("draggable");
              double alpha = (double) marker.get("alpha");
              double rotateAngle = (double) marker.get("rotate");
              String title = (String) marker.get("title");
              boolean visible = (boolean) marker.get("visible");
              int zIndex = (int) marker.get("zIndex");
              Map<String, Object> extraInfo = (Map<String, Object>) marker.get("extraInfo");
              boolean clickable = (boolean) marker.get("clickable");
              int period = (int) marker.get("period");
              Anchor anchor = gson.fromJson(gson.toJson(marker.get("anchor")), Anchor.class);

              //Marker 支持动态修改覆盖物的位置，只需要调用 Marker.setPosition（latlng）即可
              BitmapDescriptor bitmapDescriptor = null;
              if (icon != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                if (bitmap == null) {
                  bitmapDescriptor = BitmapDescriptorFactory.defaultMarker();
                } else {
                  bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                }
              }
              // Every property is overwritten from the payload, so Dart must send the full marker
              // state, not just the fields that changed; only a null icon keeps the current image.
              Marker target = markerMaps.get(id);
              target.setPosition(new LatLng(latlng[0], latlng[1]));
              if (bitmapDescriptor != null) {
                target.setIcon(bitmapDescriptor);
              }
              target.setDraggable(draggable);
              target.setAlpha((float) alpha);
              target.setRotateAngle((float) rotateAngle);
              target.setZIndex(zIndex);
              target.setTitle(title);
              target.setVisible(visible);
              target.setPeriod(period);
              target.setAnchor(anchor.getX(), anchor.getY());
              target.setClickable(clickable);

              // extraInfo is replaced as a whole and the id is written back in, so click events
              // keep reporting the correct id.
              if (extraInfo == null) {
                extraInfo = new HashMap<>();
              }
              extraInfo.put("id", id);
              target.setObject(extraInfo);
              result.success(true);
              break;
            }
            case "removeMarker": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");
              // The marker is removed from the map before it is dropped from the cache. Removing
              // only the cache entry would leave an orphaned marker drawn on the map that can no
              // longer be reached.
              if (markerMaps.containsKey(id)) {
                markerMaps.get(id).remove();
                markerMaps.remove(id);
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "addCircle": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");
              // Circles follow the same id rule as markers: a duplicate id answers false and
              // changes nothing.
              if (circleMaps.containsKey(id)) {
                result.success(false);
                break;
              }

              Latlng coordinate = gson.fromJson(gson.toJson(params.get("center")), Latlng.class);
              double[] latlng = coordinate.toGCJLatLng();
              double radius = (double) params.get("radius");
              double strokeWidth = (double) params.get("strokeWidth");
              // Colors must arrive as Dart ints, and they are passed to the SDK exactly as given.
              int strokeColor = (int) params.get("strokeColor");
              int fillColor = (int) params.get("fillColor");
              int strokeDottedLineType = (int) params.get("dottedLineType");

              Circle circle = mapView.getMap().addCircle(new CircleOptions()
                      .center(new LatLng(latlng[0], latlng[1]))
                      .radius(radius)
                      .strokeWidth((float) strokeWidth)
                      .strokeColor(strokeColor)
                      .fillColor(fillColor)
                      .setStrokeDottedLineType(strokeDottedLineType));

              circleMaps.put(id, circle);
              result.success(true);
              break;
            }
            case "hasCircle": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");

              if (circleMaps.containsKey(id)) {
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "updateCircle": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              // As with updateMarker, the fields come from a nested map, and every property is
              // overwritten.
              Map<String, Object> circle = (Map<String, Object>) params.get("circle");

              String id = (String) circle.get("id");
              if (!circleMaps.containsKey(id)) {
                result.success(false);
                break;
              }

              Latlng coordinate = gson.fromJson(gson.toJson(circle.get("center")), Latlng.class);
              double[] latlng = coordinate.toGCJLatLng();
              double radius = (double) circle.get("radius");
              double strokeWidth = (double) circle.get("strokeWidth");
              int strokeColor = (int) circle.get("strokeColor");
              int fillColor = (int) circle.get("fillColor");
              int strokeDottedLineType = (int) circle.get("dottedLineType");

              Circle circle1 = circleMaps.get(id);
              circle1.setCenter(new LatLng(latlng[0], latlng[1]));
              circle1.setRadius(radius);
              circle1.setStrokeWidth((float) strokeWidth);
              circle1.setStrokeColor(strokeColor);
              circle1.setFillColor(fillColor);
              circle1.setStrokeDottedLineType(strokeDottedLineType);

              result.success(true);
              break;
            }
            case "removeCircle": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              String id = (String) params.get("id");

              // The circle is removed from the map first and then from the cache, for the same
              // reason as with markers.
              if (circleMaps.containsKey(id)) {
                circleMaps.get(id).remove();
                circleMaps.remove(id);
                result.success(true);
              } else {
                result.success(false);
              }
              break;
            }
            case "setMyLocation": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              Latlng latlng = gson.fromJson(gson.toJson(params.get("position")), Latlng.class);
              int zIndex = (int) params.get("zIndex");

              double[] myLocation = latlng.toGCJLatLng();
              double latitude = myLocation[0];
              double longitude = myLocation[1];
              boolean needOrientation = (boolean) params.get("needOrientation");

              // The location marker lives in the same cache under the reserved key. It is created
              // on the first call and moved and re-iconed on later calls, so there is at most one
              // per view.
              Marker marker = markerMaps.get(STR_MY_LOCATION_ID);
              // With orientation on, the icon variant used is the one rotated by the orientation
              // listener.
              int imageId = needOrientation ? R.mipmap.icon_my_location : R.mipmap.icon_my_location_marker;
              if (marker == null) {
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude))
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), imageId)))
                        .draggable(true);
                marker = mapView.getMap().addMarker(markerOptions);
                // The marker is centered on its point and made non-clickable. It has no object set
                // either, so the click listener would ignore it anyway.
                marker.setAnchor(0.5f, 0.5f);
                marker.setClickable(false);
                marker.setZIndex(zIndex);

                markerMaps.put(STR_MY_LOCATION_ID, marker);
              } else {
                marker.setZIndex(zIndex);
                marker.setPosition(new LatLng(latitude, longitude));
                // The icon bitmap is decoded from resources again on every update, so switching
                // needOrientation takes effect immediately.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), imageId)));
              }

              // The sensor listener runs only while the heading is needed; stop() is also called
              // from dispose().
              if (needOrientation){
                myOrientationListener.start();
              }else {
                myOrientationListener.stop();
              }

              result.success(true);
              break;
            }
            case "getMapRect": {
              // getLeft, getTop, getRight and getBottom are pixel positions relative to the view's
              // parent, not absolute screen coordinates. They are sent as doubles.
              int screenStartX = mapView.getLeft();//在屏幕中开始的x坐标
              int screenStartY = mapView.getTop();//在屏幕中开始的y坐标
              int screenEndX = mapView.getRight();//在屏幕中结束的x坐标
              int screenEndY = mapView.getBottom();//在屏幕中结束的y坐标

              HashMap<String, Object> rectMap = new HashMap<>();
              rectMap.put("left", (double) screenStartX);
              rectMap.put("right", (double) screenEndX);
              rectMap.put("top", (double) screenStartY);
              rectMap.put("bottom", (double) screenEndY);

              result.success(rectMap);
              break;
            }
            case "getCameraPosition": {
              // Reports the map's current camera with the same layout as the OnCameraChange
              // events, so Dart can parse both the same way.
              CameraPosition cameraPosition = mapView.getMap().getCameraPosition();
              Map<String, Object> latLngMap = new HashMap<>();
              latLngMap.put("latitude", cameraPosition.target.latitude);
              latLngMap.put("longitude", cameraPosition.target.longitude);
              latLngMap.put("coor_type", 1);

              Map<String, Object> resultMap = new HashMap<>();
              resultMap.put("zoom", cameraPosition.zoom);
              resultMap.put("bearing", cameraPosition.bearing);
              resultMap.put("target", latLngMap);
              result.success(resultMap);
              break;
            }
            case "fromScreenLocation": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();

              double x = (double) params.get("x");
              double y = (double) params.get("y");

              // The incoming double pixel values are truncated toward zero, so x = 120.7 becomes
              // pixel 120.
              LatLng latLng = mapView.getMap().getProjection().fromScreenLocation(new Point((int)x, (int)y));
              // The result is tagged coor_type 1, the same tag the map events use.
              Latlng coordinate = new Latlng(1, latLng.latitude, latLng.longitude);
              Map<String, Object> resultMap = new HashMap<>();
              resultMap.put("latitude", coordinate.getLatitude());
              resultMap.put("longitude", coordinate.getLongitude());
              resultMap.put("coor_type", coordinate.getCoordType());
              result.success(resultMap);
              break;
            }
            case "toScreenLocation": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              double latitude = (double) params.get("latitude");
              double longitude = (double) params.get("longitude");
              int coorType = (int) params.get("coor_type");
              // Input coordinates carry their own coor_type and are converted through Latlng
              // before projection, so Dart may pass any type that Latlng accepts.
              double[] latlng = new Latlng(coorType, latitude, longitude).toGCJLatLng();

              Point point = mapView.getMap().getProjection().toScreenLocation(new LatLng(latlng[0], latlng[1]));
              Map<String, Object> resultMap = new HashMap<>();
              resultMap.put("x", point.x);
              resultMap.put("y", point.y);
              result.success(resultMap);
              break;
            }
            case "startMarkerAnimation": {
              result.success(true);
              break;
            }
            case "destory": {
              break;
            }
            // 0 selects the normal map and 1 selects satellite. Any other value leaves the current
            // type as it is, but still answers true.
            case "setMapType": {
              Map<String, Object> params = (Map<String, Object>) call.arguments();
              int mapType = (int) params.get("mapType");
              if (mapType == 0){
                mapView.getMap().setMapType(AMap.MAP_TYPE_NORMAL);
              }else if (mapType == 1){
                mapView.getMap().setMapType(AMap.MAP_TYPE_SATELLITE);
              }
              result.success(true);
              break;
            }
            // Unknown method names are reported back to Dart as not implemented.
            default: {
              result.notImplemented();
              break;
            }
          }
        }
      };
    }

    /**
     * 打开地图导航手机应用
     *
     * @param mapType 地图应用类型
     * @param coordinate 地图导航的目标地点的经纬度
     */
    public static void openMapApp(Context context, int mapType, Latlng coordinate) {
      // Each branch builds a directions intent in the format the target app understands,
      // converting the destination to the coordinate form each app expects. mapType 0 uses the
      // toBDLatLng form; 1 and 2 use the toGCJLatLng form.
      Intent intent = null;
      try {
        if (mapType == 0) {
          //百度地图
          double[] bdLatlng = coordinate.toBDLatLng();
          String uri = "intent://map/direction?" +
                  "origin=我的位置&" +
                  "destination=latlng:"+bdLatlng[0]+","+bdLatlng[1]+"|name:&" + //终点
                  "mode=walking&" +
                  "src=yourCompanyName|yourAppName#" +
                  "Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
          intent = Intent.getIntent(uri);
        } else if (mapType == 1) {
          //高德地图
          double[] gcjlatlng = coordinate.toGCJLatLng();
          intent = new Intent("android.intent.action.VIEW", android.net.Uri
                  .parse("androidamap://route/plan/?sourceApplication=" + "appname&"
                          +"poiname=&"
                          + "dlat=" + gcjlatlng[0] + "&dlon=" + gcjlatlng[1]
                          + "&dev=0&t=2"));
          // Pinning the package sends the intent only to that app; if the app is missing,
          // startActivity throws and the catch below ignores it.
          if (Build.VERSION.SDK_INT >= 4) {
            intent.setPackage(MAP_APP_KEY[mapType]);
          }
        } else if (mapType == 2) {
          //腾讯地图
          double[] qqlatlng = coordinate.toGCJLatLng();
          intent = new Intent("android.intent.action.VIEW", android.net.Uri
                  .parse("qqmap://map/routeplan?"
                          +"type=walk&"
                          +"to=狗狗位置&tocoord="+qqlatlng[0]+","+qqlatlng[1]));
          if (Build.VERSION.SDK_INT >= 4) {
            intent.setPackage(MAP_APP_KEY[mapType]);
          }
        } else {
          //谷歌/未知地图，打开
          Locale locale = LanguageUtil.getLanguageLocale(LanguageUtil.getLanguageTypeToLabel(context));
          String language = LanguageUtil.getLanguageTag(locale);
          double[] glatlng;
          // The fallback web route uses toWGSLatLng outside the region that isOutOfChina tests
          // for, and the toGCJLatLng form inside it. The language parameter follows the app's
          // language setting.
          if (coordinate.isOutOfChina()){
            glatlng = coordinate.toWGSLatLng();
          }else {
            glatlng = coordinate.toGCJLatLng();
          }
          intent = new Intent("android.intent.action.VIEW", android.net.Uri
                  .parse("http://maps.google.com/maps?daddr="
                          + glatlng[0] + "," + glatlng[1]+"&language=" + language + "&mode=walking"));
          if (Build.VERSION.SDK_INT >= 4) {
            // This branch indexes MAP_APP_KEY with whatever mapType was given. An index past the
            // end throws, and the catch below absorbs it.
            intent.setPackage(MAP_APP_KEY[mapType]);
          }
        }
        // NEW_TASK is added because the context may not be an Activity, and starting an activity
        // from a non-Activity context requires that flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Throwable e) {
        // 无法打开地图应用时忽略
      }
    }

    /**
     * 检查手机上是否安装了指定的软件
     *
     * @param packageName：应用包名
     */
    public static boolean isAppInstalled(Context context, String packageName) {
      // Empty or null package names answer false without asking the PackageManager.
      if (TextUtils.isEmpty(packageName)) {
        return false;
      }

      boolean found = true;
      PackageManager packageManager = context.getPackageManager();
      try {
        // Presence is detected by whether the lookup throws NameNotFoundException; the returned
        // info itself is not used.
        packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      } catch (PackageManager.NameNotFoundException e) {
        found = false;
        e.printStackTrace();
      }
      return found;
    }

    /**
     * Must run after create() has stored this view's marker cache, because it captures that map
     * once.
     */
    MyOrientationListener initOrientationListener(int nativeId) {
      HashMap<String, Marker> markerMaps = mMarkerMaps.get(nativeId);

      MyOrientationListener myOrientationListener = new MyOrientationListener(mContext);
      myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
        @Override
        public void onChanged(float x) {
          // The location marker is looked up on every sensor update, so rotation starts working as
          // soon as setMyLocation adds it, whether or not it existed when this listener was built.
          Marker marker = markerMaps.get(STR_MY_LOCATION_ID);
          // The heading is truncated to whole degrees before rotating the marker, so a reading of
          // 123.9 gives a rotation of 123.
          mXDirection = (int) x;
          if (marker != null){
            marker.setRotateAngle(mXDirection);
          }
        }
      });
      return myOrientationListener;
    }

    @Override
    public PlatformView create(Context context, int nativeId, Object o) {
      // The caches are created first, because createMethodCallHandler and initOrientationListener
      // both read them during construction.
      mMarkerMaps.put(nativeId, new HashMap<String, Marker>());
      mCircleMaps.put(nativeId, new HashMap<String, Circle>());
      // Each view gets its own channel, named from its id: view id 3 uses "NativeMapView_3". Dart
      // must open the matching name to talk to that view.
      MethodChannel methodChannel = new MethodChannel(mBinaryMessenger, "NativeMapView_" + nativeId,
              StandardMethodCodec.INSTANCE);

      TextureMapView mapView = createMapView(methodChannel);

      MyOrientationListener myOrientationListener = initOrientationListener(nativeId);
      methodChannel.setMethodCallHandler(createMethodCallHandler(nativeId, mapView, myOrientationListener));

      return new PlatformView() {
        @Override
        public View getView() {
          return mapView;
        }

        @Override
        public void dispose() {
          // The caches are dropped and the sensor listener is stopped before the map view is
          // paused and destroyed, ending the lifecycle that onCreate started in createMapView.
          mMarkerMaps.remove(nativeId);
          mCircleMaps.remove(nativeId);
          myOrientationListener.stop();
          mapView.onPause();
          mapView.onDestroy();
        }
      };
    }
  }

}
