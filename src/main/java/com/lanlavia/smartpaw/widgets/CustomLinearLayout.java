/*
 * Makes this LinearLayout draw a RecyclerView child after a later non-RecyclerView sibling, so the
 * list paints over it while the layout order stays the same. getChildDrawingOrder keeps a map from
 * drawing position to child in mDrawViews. It resets the map to identity at the start of each
 * drawing pass and swaps entries as it goes.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {
    /**
     * Maps each drawing position to the child index drawn there. A swap made at an early position
     * is read again at the later position within the same pass.
     */
    private int mDrawViews[];

    public CustomLinearLayout(Context context) {
        super(context);
        // Without this flag the framework never calls getChildDrawingOrder.
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public CustomLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The map is rebuilt at the start of each pass, sized from that pass's childCount.
        if (i == 0 || mDrawViews == null || mDrawViews.length != childCount) {
            mDrawViews = new int[childCount];
            for (int k = 0; k < childCount; k++) {
                mDrawViews[k] = k;
            }
        }
        // Example with children RecyclerView, A, B: position 0 swaps with 2, giving map 2, 1, 0,
        // so B, A, then the RecyclerView are drawn.
        if (mDrawViews[i] == i && getChildAt(mDrawViews[i]) instanceof RecyclerView) {
            for (int j = childCount - 1; j > i; j--) {
                if (!(getChildAt(j) instanceof RecyclerView)) {
                    mDrawViews[i] = j;
                    mDrawViews[j] = i;
                    break;
                }
            }
        }
        return mDrawViews[i];
    }
}
