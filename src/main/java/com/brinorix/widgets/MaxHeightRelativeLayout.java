/*
 * Caps the height of a RelativeLayout at a maxHeight dimension read from XML attributes. The
 * constructors read that value once into mMaxHeight. onMeasure then rewrites only the height
 * measure spec before RelativeLayout measures its children, and the width spec passes through
 * untouched.
 */
package com.brinorix.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brinorix.native_tool.R;

public class MaxHeightRelativeLayout extends RelativeLayout {

    /**
     * Pixel value from getDimension; the default of -1 (any negative) turns the cap off.
     */
    private float mMaxHeight;

    public MaxHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray is recycled right after the single read, so nothing may touch ta after
        // recycle().
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRelativeLayout, defStyleAttr, 0);
        mMaxHeight = ta.getDimension(R.styleable.MaxHeightRelativeLayout_maxHeight, -1.0f);
        ta.recycle();
    }

    // Clamps the measured height to mMaxHeight in every measure mode.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            // The empty branch keeps the spec as it is when there is no cap or the parent already
            // asks for no more than the cap.
            if (mMaxHeight < 0 || heightSpecSize <= mMaxHeight) {

            } else {
                heightSpecSize = (int) mMaxHeight;
            }
        }

        if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
            // With no cap, an UNSPECIFIED spec is passed on unchanged, so the layout can grow
            // freely.
            if (mMaxHeight < 0) {

            } else {
                // The cast truncates, for example 600.7 px becomes 600. Switching to AT_MOST lets
                // content be shorter than the cap but never taller.
                heightSpecSize = (int) mMaxHeight;
                heightSpecMode = MeasureSpec.AT_MOST;
            }
        }

        // An UNSPECIFIED spec converted above also reaches this block, but its size already equals
        // the cap, so it stays as it is.
        if (heightSpecMode == MeasureSpec.AT_MOST) {
            if (mMaxHeight < 0 || heightSpecSize <= mMaxHeight) {

            } else {
                heightSpecSize = (int) mMaxHeight;
            }
        }
        // Only the size is clamped and the original mode is kept, except that UNSPECIFIED becomes
        // AT_MOST the maximum. For example, EXACTLY 800 with a
        // maximum of 600 becomes EXACTLY 600.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }
}
