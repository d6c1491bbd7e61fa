// Stand-in for the Baidu map SDK's ReverseGeoCodeResult (not served): the address found at a point, and the places near it.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    /**
     * Holds only province, city and street, where the Baidu class also has district and street
     * number.
     */
    public static class AddressComponent {
        public String province;
        public String city;
        public String street;
    }

    LatLng mLocation;
    AddressComponent mAddressDetail;
    String mAddress;
    String mSematicDescription;
    List<PoiInfo> mPoiList;

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getSematicDescription() {
        return mSematicDescription;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
