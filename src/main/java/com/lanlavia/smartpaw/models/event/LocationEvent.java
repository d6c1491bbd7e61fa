/*
 * Event carrying mCurrentLantitude and mCurrentLongitude as doubles; the only constructor always
 * overwrites their 0.0 defaults.
 */
package com.lanlavia.smartpaw.models.event;

public class LocationEvent {

    public double mCurrentLantitude = 0.0;
    public double mCurrentLongitude = 0.0;

    public LocationEvent(double mCurrentLantitude, double mCurrentLongitude) {
        this.mCurrentLantitude = mCurrentLantitude;
        this.mCurrentLongitude = mCurrentLongitude;
    }
}
