/*
 * Sizes the image view from its drawable's own pixel size, scaled down to fit within 580x540 while
 * keeping the aspect ratio and then raised to at least 100 on each side. Without a drawable it
 * measures like a plain ImageView.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {
    // =========================================================================
    // Constructors
    // =========================================================================
    public ResizableImageView(final Context context) {
        super(context);
    }

    public ResizableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // =========================================================================
    // Methods
    // =========================================================================
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's measure specs are ignored whenever a drawable is set.
        final Drawable d = getDrawable();
        if (d != null) {
            final int[] size = adapt(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            setMeasuredDimension(size[0], size[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * For example, 1160x400 is scaled by 2 to 580x200, and 200x1080 is scaled by 2 to 100x540. The
     * minimums are applied without keeping the ratio, and a drawable with no intrinsic size
     * reports -1, which ends up as 100x100.
     */
    private static int[] adapt(final int width, final int height) {
        final int[] size = new int[]{width, height};
        final int maxWidth = 580, maxHeight = 540, minWdh = 100, minHt = 100;
        if (size[0] > maxWidth) {
            final double factorWidth = size[0] * 1.0 / maxWidth;
            size[0] = maxWidth;
            size[1] = (int) (size[1] / factorWidth);
        }
        if (size[1] > maxHeight) {
            final double factorHeight = size[1] * 1.0 / maxHeight;
            size[1] = maxHeight;
            size[0] = (int) (size[0] / factorHeight);
        }
        if (size[0] < minWdh) {
            size[0] = minWdh;
        }
        if (size[1] < minHt) {
            size[1] = 100;
        }
        return size;
    }
}
