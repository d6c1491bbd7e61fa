// Stand-in for the Baidu map SDK's OverlayOptions (not served): how a new overlay looks.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create(BaiduMap map);
}
