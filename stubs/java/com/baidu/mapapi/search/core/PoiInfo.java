// Stand-in for the Baidu map SDK's PoiInfo (not served): a place, its position in BD-09.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
}
