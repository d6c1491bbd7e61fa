/*
 * With no constructor or setters, x and y stay 0 unless deserialization fills the fields.
 */
package com.brinorix.native_map;

/** Where a marker's icon is pinned to its position, as fractions of the icon's width (x) and height (y). */
public class Anchor {

  private float x;
  private float y;

  public float getX() {
    return x;
  }

  public float getY() {
    return y;
  }
}
