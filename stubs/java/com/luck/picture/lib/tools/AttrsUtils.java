// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// reads theme attributes.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.content.res.TypedArray;

public final class AttrsUtils {
    /** The colour the context's theme gives {@code attr}; 0 when the theme does not set it. */
    public static int getTypeValueColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }
}
