// Stand-in for the Baidu map SDK's Marker (not served): an image at a point of the map. Its setters may be called
// from any thread; the map redraws after each.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public final class Marker extends Overlay {
    volatile LatLng position;
    volatile BitmapDescriptor icon;
    volatile ArrayList<BitmapDescriptor> icons;
    volatile int period;
    volatile float anchorX;
    volatile float anchorY;
    volatile float rotate;
    volatile float alpha = 1f;
    volatile String title;
    volatile boolean perspective;
    volatile boolean draggable;
    volatile boolean flat;

    Marker(BaiduMap map) {
        super(map);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        mMap.changed();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mMap.changed();
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
        mMap.changed();
    }

    /**
     * Unused here: this stub draws only the first icon, while the SDK's marker cycles through the
     * icons at this period.
     */
    public void setPeriod(int period) {
        this.period = period;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        mMap.changed();
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        mMap.changed();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        mMap.changed();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    /**
     * Stored only; the SDK lets a long press drag such a marker.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    /** Puts the marker above the others. */
    public void setToTop() {
        mMap.toTop(this);
    }

    /** The image shown: the icon, or the first of the icons. */
    BitmapDescriptor shown() {
        ArrayList<BitmapDescriptor> frames = icons;
        return icon != null || frames == null || frames.isEmpty() ? icon : frames.get(0);
    }
}
