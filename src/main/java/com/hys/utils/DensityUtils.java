/*
 * Converts dp to pixels at the density of the given context's resources.
 */
package com.hys.utils;

import android.content.Context;

/**
 * Converts between dp and pixels of the screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * The dp value in pixels, rounded.
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds: 10.2 dp at density 2 is 20.4, which becomes 20.9 and truncates to 20
        // px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
