// Stand-in for AMap's 3D map SDK (native renderer): a circle on the map, its radius in metres.
package com.amap.api.maps.model;

import java.util.function.Consumer;

public final class Circle {
    private static final double EARTH_RADIUS = 6378137;
    private final Consumer<Circle> onRemove;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private int fillColor;
    private int strokeDottedLineType;

    /** Made by AMap.addCircle, which is told through {@code onRemove} when the circle is removed. */
    public Circle(CircleOptions options, Consumer<Circle> onRemove) {
        this.onRemove = onRemove;
        center = options.center;
        radius = options.radius;
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
        strokeDottedLineType = options.strokeDottedLineType;
    }

    /** The point {@code radius} metres north of the centre. */
    public LatLng edge() {
        return new LatLng(center.latitude + Math.toDegrees(radius / EARTH_RADIUS), center.longitude);
    }

    public void remove() {
        onRemove.accept(this);
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Only stored: TextureMapView always draws the outline solid, whereas the SDK draws it dotted
     * when a dotted line type is set.
     */
    public void setStrokeDottedLineType(int type) {
        this.strokeDottedLineType = type;
    }
}
