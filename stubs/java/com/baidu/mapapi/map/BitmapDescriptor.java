// Stand-in for the Baidu map SDK's BitmapDescriptor (not served): a marker's image, a bitmap or a drawable resource.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {
    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The image, drawn from its resource the first time. */
    public synchronized Bitmap getBitmap(Context context) {
        if (mBitmap == null && mResourceId != 0) {
            Drawable drawable = ContextCompat.getDrawable(context, mResourceId);
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(mBitmap));
        }
        return mBitmap;
    }

    /**
     * Frees nothing in this stub; the SDK's recycle releases the bitmap.
     */
    public void recycle() {
    }
}
