/*
 * A latitude and longitude pair in degrees with no setters, so a point can't change after
 * construction.
 */
package com.lanlavia.smartpaw.utils;

/**
 * A latitude/longitude pair produced by {@link PositionUtil}.
 */
public class PointCoordinate {

    private double wgLat;
    private double wgLon;

    public PointCoordinate(double wgLat, double wgLon) {
        this.wgLat = wgLat;
        this.wgLon = wgLon;
    }

    public double getWgLat() {
        return wgLat;
    }

    public double getWgLon() {
        return wgLon;
    }
}
