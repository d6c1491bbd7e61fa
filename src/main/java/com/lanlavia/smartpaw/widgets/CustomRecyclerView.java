/*
 * The listener runs inside every measure pass, which can happen several times per layout, and it
 * is called each time, not only when the size changes.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that tells a listener its measured size after each measure, so the views below it can follow.
 */
public class CustomRecyclerView extends RecyclerView {

    public interface OnMeasureListener {
        void onMeasure(int measureWidth, int measureHeight);
    }

    private OnMeasureListener onMeasureListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null stops the reports.
     */
    public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
        this.onMeasureListener = onMeasureListener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // super runs first, so getMeasuredWidth and getMeasuredHeight hold this pass's final
        // values.
        super.onMeasure(widthSpec, heightSpec);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasure(getMeasuredWidth(), getMeasuredHeight());
        }
    }
}
