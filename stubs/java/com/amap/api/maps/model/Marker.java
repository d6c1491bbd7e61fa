// Stand-in for AMap's 3D map SDK (native renderer): a marker on the map.
package com.amap.api.maps.model;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> onRemove;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    private float alpha;
    private float rotateAngle;
    private String title;
    private boolean visible;
    private int period;
    private float anchorU;
    private float anchorV;
    private float zIndex;
    private boolean clickable = true;
    private Object object;

    /** Made by AMap.addMarker, which is told through {@code onRemove} when the marker is removed. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.onRemove = onRemove;
        position = options.position;
        icon = options.icon != null ? options.icon : BitmapDescriptorFactory.defaultMarker();
        draggable = options.draggable;
        alpha = options.alpha;
        rotateAngle = options.rotateAngle;
        title = options.title;
        visible = options.visible;
        period = options.period;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
    }

    /** Where the icon lies on the screen when the marker's position is at {@code point}. */
    public Rect bounds(Point point) {
        int left = Math.round(point.x - anchorU * icon.getWidth());
        int top = Math.round(point.y - anchorV * icon.getHeight());
        return new Rect(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    public void remove() {
        onRemove.accept(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Only stored: the map view never drags markers, unlike the SDK, where a long press drags a
     * draggable marker.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * Only stored: no info window with the title opens on a tap, unlike the SDK.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
