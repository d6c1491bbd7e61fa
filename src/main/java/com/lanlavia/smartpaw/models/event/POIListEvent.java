/*
 * Event wrapping one AMap PoiItem, set in the constructor and read back through getmPoiInfo, with
 * no setter.
 */
package com.lanlavia.smartpaw.models.event;

import com.amap.api.services.core.PoiItem;

/**
 * 地址列表点击事件
 */

public class POIListEvent {
    /**
     * 包含详细地址的poi对象
     */
    private PoiItem mPoiInfo;

    public POIListEvent(PoiItem mPoiInfo) {
        this.mPoiInfo = mPoiInfo;
    }

    public PoiItem getmPoiInfo() {
        return mPoiInfo;
    }
}
