/*
 * Reads the display metrics of the context's resources for the screen width and for dp and sp to
 * pixel conversion.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

/**
 * Screen width and dp/sp to pixel conversion.
 */
public class MetricsUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        // Uses scaledDensity, so the result follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
