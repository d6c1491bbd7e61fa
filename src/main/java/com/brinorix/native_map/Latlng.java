/*
 * Converts one coordinate between WGS-84, GCJ-02 and BD-09, always passing through GCJ-02.
 * toBDLatLng and toWGSLatLng call toGCJLatLng first, then apply gcjToBd or gcjToWgs. wgsToGcj adds
 * a latitude and longitude offset from the transform polynomials, scaled by the ellipsoid radii,
 * and leaves points outside the box unchanged. gcjToBd and bdToGcj shift the point and slightly
 * rescale and rotate it in polar form. Every result is a new array with latitude first, and an
 * unknown coor_type is treated as GCJ-02.
 */
package com.brinorix.native_map;

import com.google.gson.annotations.SerializedName;

/**
 * A coordinate as Dart sends it: latitude, longitude and coor_type, the datum they are in
 * (0 WGS-84 from GPS, 1 GCJ-02 as the map uses, 2 BD-09 as Baidu uses). The to...LatLng methods
 * give {latitude, longitude} in another datum.
 */
public class Latlng {

  public static final int COOR_TYPE_WGS84 = 0;
  public static final int COOR_TYPE_GCJ02 = 1;
  public static final int COOR_TYPE_BD09 = 2;

  // Krasovsky 1940 ellipsoid, on which GCJ-02 offsets are computed
  private static final double A = 6378245.0;
  private static final double EE = 0.00669342162296594323;
  private static final double X_PI = Math.PI * 3000.0 / 180.0;

  /**
   * Gson reads and writes this field under the key coor_type.
   */
  @SerializedName("coor_type")
  private int coordType;
  private double latitude;
  private double longitude;

  public Latlng(int coordType, double latitude, double longitude) {
    this.coordType = coordType;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public int getCoordType() {
    return coordType;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  /** Outside the rough box round mainland China, where GCJ-02 equals WGS-84. */
  public boolean isOutOfChina() {
    return outOfChina(latitude, longitude);
  }

  public double[] toGCJLatLng() {
    if (coordType == COOR_TYPE_WGS84) {
      return wgsToGcj(latitude, longitude);
    } else if (coordType == COOR_TYPE_BD09) {
      return bdToGcj(latitude, longitude);
    }
    // GCJ-02 and any other type value come back unchanged in a fresh array.
    return new double[]{latitude, longitude};
  }

  public double[] toBDLatLng() {
    if (coordType == COOR_TYPE_BD09) {
      return new double[]{latitude, longitude};
    }
    double[] gcj = toGCJLatLng();
    return gcjToBd(gcj[0], gcj[1]);
  }

  public double[] toWGSLatLng() {
    if (coordType == COOR_TYPE_WGS84) {
      return new double[]{latitude, longitude};
    }
    double[] gcj = toGCJLatLng();
    return gcjToWgs(gcj[0], gcj[1]);
  }

  static boolean outOfChina(double lat, double lon) {
    // A point is inside only when all four bounds hold. For example, longitude 2.35 lies below
    // 72.004 and counts as outside.
    return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
  }

  static double[] wgsToGcj(double lat, double lon) {
    if (outOfChina(lat, lon)) {
      return new double[]{lat, lon};
    }
    // Both transforms get the position relative to longitude 105 and latitude 35; the lines below
    // turn their output into degrees.
    double dLat = transformLat(lon - 105.0, lat - 35.0);
    double dLon = transformLon(lon - 105.0, lat - 35.0);
    double radLat = lat / 180.0 * Math.PI;
    double magic = Math.sin(radLat);
    // magic is 1 - EE sin²(lat). Latitude offsets divide by the meridian radius A(1-EE)/magic^1.5,
    // and longitude offsets by the parallel radius A cos(lat)/sqrtMagic. Multiplying by 180/π then
    // turns each length into degrees.
    magic = 1 - EE * magic * magic;
    double sqrtMagic = Math.sqrt(magic);
    dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
    dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
    return new double[]{lat + dLat, lon + dLon};
  }

  /** The inverse of wgsToGcj, by taking off the offset found at the GCJ-02 point. */
  static double[] gcjToWgs(double lat, double lon) {
    double[] shifted = wgsToGcj(lat, lon);
    // The offset is taken at the GCJ-02 point instead of the unknown WGS-84 one, so the result is
    // close but not exact. For example, if wgsToGcj adds 0.002 to the latitude, 2·lat − shifted
    // takes that 0.002 off again.
    return new double[]{lat * 2 - shifted[0], lon * 2 - shifted[1]};
  }

  static double[] gcjToBd(double lat, double lon) {
    // Treats the point as x = longitude and y = latitude in polar form. Each of the radius and the
    // angle is nudged by a term in one coordinate, and the result is then shifted by fixed
    // amounts.
    double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
    double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
    return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
  }

  static double[] bdToGcj(double lat, double lon) {
    // Undoes gcjToBd in reverse order: the fixed shift comes off first, then the nudges, computed
    // at the shifted point. The round trip is therefore close, not exact.
    double x = lon - 0.0065;
    double y = lat - 0.006;
    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
    return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
  }

  private static double transformLat(double x, double y) {
    // Polynomial in the relative position plus sine terms of several periods; transformLon has the
    // same shape with other weights.
    double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
    ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    return ret;
  }

  private static double transformLon(double x, double y) {
    double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
    ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
    ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
    return ret;
  }
}
