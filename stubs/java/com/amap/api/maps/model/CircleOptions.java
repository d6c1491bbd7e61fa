// Stand-in for AMap's 3D map SDK (native renderer): how a new circle looks.
package com.amap.api.maps.model;

/**
 * Unlike AMap's CircleOptions, this stub has no public getters, so the options set here can't be
 * read back.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10;
    int strokeColor = 0xff000000;
    int fillColor;
    int strokeDottedLineType = -1;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions setStrokeDottedLineType(int type) {
        this.strokeDottedLineType = type;
        return this;
    }
}
