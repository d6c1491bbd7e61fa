/*
 * Holds a latitude and longitude pair as plain doubles.
 */
package com.lanlavia.smartpaw.models;

/**
 * Position of a place.
 */
public class POILatLng {
    public double lat;
    public double lng;
}
