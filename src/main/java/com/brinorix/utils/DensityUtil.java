/*
 * Converts dp to rounded pixels using the system-wide density.
 */
package com.brinorix.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion at the system display density.
 */
public class DensityUtil {

    public static int dp2px(int dp) {
        // Adding 0.5 before truncation rounds half up: 3 dp at density 1.5 is 4.5, giving 5 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
