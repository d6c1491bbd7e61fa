/*
 * Serves POI search calls from Dart through AMap's PoiSearch. query builds the search for both
 * methods from keyword, an optional city, page and pageSize. searchNearby also reads a center map
 * into Latlng, converts it to GCJ-02 and limits the search to a circle of the given radius. search
 * starts an asynchronous search whose listener answers the pending result once: an error for any
 * non-success code, or a list of POI maps.
 */
package com.brinorix.native_map;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The poi_search channel, over AMap's POI search: searchKeyword {keyword, city, page, pageSize}
 * and searchNearby {keyword, center, radius, page, pageSize} answer the list of POIs found, each
 * {id, title, address, distance, latitude, longitude, coor_type 1}.
 */
public class PoiSearchPlugin implements MethodChannel.MethodCallHandler {

  private final MethodChannel channel;
  private final PluginRegistry.Registrar registrar;
  private final Gson gson = new Gson();

  PoiSearchPlugin(MethodChannel channel, PluginRegistry.Registrar registrar) {
    this.channel = channel;
    this.registrar = registrar;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "searchKeyword": {
        PoiSearch.Query query = query(call);
        search(new PoiSearch(registrar.context(), query), result);
        break;
      }
      case "searchNearby": {
        PoiSearch.Query query = query(call);
        Object centerArg = call.argument("center");
        // Round-trips the argument through JSON so Gson fills Latlng from the map, coor_type
        // included.
        Latlng center = gson.fromJson(gson.toJson(centerArg), Latlng.class);
        // The center may arrive in any datum and is converted to GCJ-02, the datum the results are
        // labelled with.
        double[] latlng = center.toGCJLatLng();
        int radius = call.argument("radius");
        PoiSearch poiSearch = new PoiSearch(registrar.context(), query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latlng[0], latlng[1]), radius));
        search(poiSearch, result);
        break;
      }
      default: {
        result.notImplemented();
        break;
      }
    }
  }

  private PoiSearch.Query query(MethodCall call) {
    String keyword = call.argument("keyword");
    String city = call.argument("city");
    // The second argument, the category, is left empty, and a null city is passed as an empty
    // string too.
    PoiSearch.Query query = new PoiSearch.Query(keyword, "", city == null ? "" : city);
    Integer page = call.argument("page");
    Integer pageSize = call.argument("pageSize");
    // page and pageSize are optional; when either is missing, the query keeps its own value.
    if (page != null) {
      query.setPageNum(page);
    }
    if (pageSize != null) {
      query.setPageSize(pageSize);
    }
    return query;
  }

  private void search(PoiSearch poiSearch, MethodChannel.Result result) {
    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
      @Override
      public void onPoiSearched(PoiResult poiResult, int code) {
        if (code != AMapException.CODE_AMAP_SUCCESS) {
          // The numeric code is sent as its decimal string in the error code.
          result.error(String.valueOf(code), "poi search failed", null);
          return;
        }
        List<Map<String, Object>> pois = new ArrayList<>();
        // A successful search with no result or no POIs answers an empty list.
        if (poiResult != null && poiResult.getPois() != null) {
          for (PoiItem item : poiResult.getPois()) {
            Map<String, Object> poi = new HashMap<>();
            poi.put("id", item.getPoiId());
            poi.put("title", item.getTitle());
            poi.put("address", item.getSnippet());
            poi.put("distance", item.getDistance());
            poi.put("latitude", item.getLatLonPoint().getLatitude());
            poi.put("longitude", item.getLatLonPoint().getLongitude());
            // Results are labelled GCJ-02 (code 1) so a Latlng built from them converts correctly.
            poi.put("coor_type", Latlng.COOR_TYPE_GCJ02);
            pois.add(poi);
          }
        }
        result.success(pois);
      }

      @Override
      public void onPoiItemSearched(PoiItem poiItem, int code) {
      }
    });
    poiSearch.searchPOIAsyn();
  }
}
