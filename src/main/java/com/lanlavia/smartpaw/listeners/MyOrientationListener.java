/*
 * Adapts this package's OnOrientationListener to the superclass's listener type through a method
 * reference, so callers depend only on the interface declared here.
 */
package com.lanlavia.smartpaw.listeners;

import android.content.Context;

/**
 * The heading listener of the map plugin, reporting through this package's listener: the sensor is
 * watched while a listener is set.
 */
public class MyOrientationListener extends com.brinorix.native_map.MyOrientationListener {

    public MyOrientationListener(Context context) {
        super(context);
    }

    public void setOnOrientationListener(final OnOrientationListener listener) {
        super.setOnOrientationListener(listener == null ? null : listener::onOrientationChanged);
        // Always stops first: a new listener restarts the sensor, and null leaves it stopped.
        stop();
        if (listener != null) {
            start();
        }
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
