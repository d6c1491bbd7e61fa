/*
 * Immutable chart point whose package-private fields SuitLines reads directly; the two-argument
 * constructor makes the label visible.
 */
package com.yf.suitlinelib;

/** One point of a SuitLines line: its value and its x-axis label, shown when extXVisible. */
public class Unit {
    final float value;
    final String extX;
    final boolean extXVisible;

    public Unit(float value, String extX) {
        this(value, extX, true);
    }

    public Unit(float value, String extX, boolean extXVisible) {
        this.value = value;
        this.extX = extX;
        this.extXVisible = extXVisible;
    }
}
