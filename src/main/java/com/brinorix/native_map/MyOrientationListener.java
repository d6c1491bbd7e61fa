/*
 * Turns orientation-sensor readings into heading callbacks. start registers this object for the
 * default orientation sensor at UI rate. onSensorChanged passes a reading's azimuth to the
 * OnOrientationListener only when it is more than one degree from the last value passed. stop
 * unregisters it.
 */
package com.brinorix.native_map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Reports the phone's heading (degrees from north) from the orientation sensor while started. */
public class MyOrientationListener implements SensorEventListener {

  private final SensorManager mSensorManager;
  private OnOrientationListener mOnOrientationListener;
  /**
   * The last heading handed to the callback, 0 until the first report, so a first reading within
   * one degree of 0, such as 0.5, is not passed on.
   */
  private float lastX;

  public MyOrientationListener(Context context) {
    mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
  }

  public void start() {
    // With no sensor service or no orientation sensor, start registers nothing, no callbacks ever
    // come, and stop can still be called.
    Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    if (sensor != null) {
      mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }
  }

  public void stop() {
    if (mSensorManager != null) {
      mSensorManager.unregisterListener(this);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
      // The first value of an orientation event is the azimuth in degrees.
      float x = event.values[SensorManager.DATA_X];
      // Jitter under one degree from the last reported heading does not turn the marker
      if (Math.abs(x - lastX) > 1.0 && mOnOrientationListener != null) {
        mOnOrientationListener.onChanged(x);
        // lastX moves only when a heading is reported, so slow turns add up: from 90, a reading of
        // 90.6 is dropped (0.6) and 91.2 is passed on (1.2). With no callback set, nothing is
        // recorded either.
        lastX = x;
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
    mOnOrientationListener = onOrientationListener;
  }

  public interface OnOrientationListener {
    void onChanged(float x);
  }
}
