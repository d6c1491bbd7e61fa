// Stand-in for the Baidu map SDK's CoordinateConverter (not served): turns a GCJ-02 ("common") point into BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;

public class CoordinateConverter {
    public enum CoordType {
        COMMON
    }

    private LatLng mCoord;

    /**
     * Ignores the type: this stub's enum lacks Baidu's GPS, and every point is read as GCJ-02.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public LatLng convert() {
        return mCoord == null ? null : CoordTrans.gcjToBaidu(mCoord);
    }
}
