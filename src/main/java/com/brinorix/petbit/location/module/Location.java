/*
 * Serializable value holding latitude, longitude and city for one position. Instances are built
 * only through the two create factories, one copying from a Baidu BDLocation and one from raw
 * values; setters then allow in-place edits. Equality compares all three fields, which callers use
 * to skip duplicate location updates.
 */
package com.brinorix.petbit.location.module;

import com.baidu.location.BDLocation;

import java.io.Serializable;
import java.util.Objects;

public class Location implements Serializable {
    private double latitude;
    private double longitude;

    private String city;

    /**
     * Private so that every instance comes from a create factory.
     */
    private Location() {
    }

    /**
     * Non-Location arguments, including null, fall through to Object.equals and so yield false;
     * otherwise coordinates are compared with exact double equality and city with null-safe
     * Objects.equals, so two nulls count as equal cities.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Location)) {
            return super.equals(obj);
        } else {
            if (this == obj) {
                return true;
            } else {
                Location pos = (Location) obj;
                return Objects.equals(pos.city, city) && pos.longitude == longitude && pos.latitude == latitude;
            }
        }
    }

    @Override
    public String toString() {
        return "Location{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", city='" + city + '\'' +
                '}';
    }

    /**
     * Copies latitude, longitude and city out of the BDLocation; the argument must be non-null
     * since its getters are called directly.
     */
    public static Location create(BDLocation location) {
        Location result = new Location();
        result.latitude = location.getLatitude();
        result.longitude = location.getLongitude();
        result.city = location.getCity();
        return result;
    }

    public static Location create(double latitude, double longitude, String city) {
        Location result = new Location();
        result.latitude = latitude;
        result.longitude = longitude;
        result.city = city;
        return result;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
