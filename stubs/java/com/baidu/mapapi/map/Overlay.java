// Stand-in for the Baidu map SDK's Overlay (not served): something drawn on the map, until removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    final BaiduMap mMap;
    volatile int zIndex;
    volatile boolean visible = true;
    volatile Bundle extraInfo;

    Overlay(BaiduMap map) {
        mMap = map;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }

    public boolean isRemoved() {
        return !mMap.getOverlays().contains(this);
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        mMap.changed();
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        mMap.changed();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
