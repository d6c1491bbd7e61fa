/*
 * Draws a horizontal ruler whose ticks are the tenths from mMin to mMax, mGap pixels apart, with a
 * fixed orange mark in the middle showing the reading. mOffset is the scroll distance in pixels
 * and mPosition is the tick index under the middle. A drag changes only mOffset; on release
 * setPosition snaps to the nearest tick, sets mOffset to match and reports to the listener. Values
 * are kept in tenths, and getValue divides by ten.
 */
package com.lanlavia.smartpaw.widgets.heightandweight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal ruler in tenths of a unit, read at its middle. Dragging moves it; on release it
 * settles on the nearest tenth and reports that position (from the range's start) and its value.
 */
public class HeightView extends View {

    public interface OnItemChangedListener {
        void onItemChanged(int position, float value);
    }

    private static final int GAP_DP = 8;

    private int mMin = 0;
    private int mMax = 1000;
    /**
     * Tick index counted from mMin, kept within 0..mMax - mMin; the value is (mMin + mPosition) /
     * 10.
     */
    private int mPosition;
    private float mOffset;
    private float mLastX;
    private final float mGap;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemChangedListener mOnItemChangedListener;

    public HeightView(Context context) {
        this(context, null);
    }

    public HeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mGap = GAP_DP * mDensity;
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * mDensity);
    }

    /** The ruler's ends, in tenths of a unit. */
    public void setRange(int min, int max) {
        mMin = min;
        // A max below min is raised to min, leaving a one-tick range; the position is then clamped
        // to the new range and reported.
        mMax = Math.max(min, max);
        setPosition(mPosition);
    }

    /** The listener is told the value the ruler stands at now, and each value it settles on later. */
    public void setOnItemChangedListener(OnItemChangedListener listener) {
        mOnItemChangedListener = listener;
        listener.onItemChanged(mPosition, getValue());
    }

    /** Moves the ruler to this value, kept within the range, and reports it. */
    public void setValue(float value) {
        // A value of 65.3 becomes tenth 653; with mMin 300 that is position 353.
        setPosition(Math.round(value * 10) - mMin);
    }

    public float getValue() {
        return (mMin + mPosition) / 10f;
    }

    private void setPosition(int position) {
        mPosition = Math.max(0, Math.min(mMax - mMin, position));
        // The offset equals position times the gap, so tick mPosition sits exactly under the
        // middle mark.
        mOffset = mPosition * mGap;
        invalidate();
        if (mOnItemChangedListener != null) {
            mOnItemChangedListener.onItemChanged(mPosition, getValue());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getWidth() / 2f;
        float bottom = getHeight();
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(mDensity);
        // Only ticks within half the width on either side of the middle are drawn, plus one more
        // on the right.
        int first = Math.max(0, (int) ((mOffset - middle) / mGap));
        int last = Math.min(mMax - mMin, (int) ((mOffset + middle) / mGap) + 1);
        for (int i = first; i <= last; i++) {
            float x = middle + i * mGap - mOffset;
            int tenth = mMin + i;
            // Whole units get half-height ticks with their number, halves get a third, and other
            // tenths a fifth; tenth 650 is labelled 65.
            float length = tenth % 10 == 0 ? bottom / 2 : tenth % 5 == 0 ? bottom / 3 : bottom / 5;
            canvas.drawLine(x, bottom, x, bottom - length, mPaint);
            if (tenth % 10 == 0) {
                canvas.drawText(String.valueOf(tenth / 10), x, bottom / 2 - 4 * mDensity, mPaint);
            }
        }
        mPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawLine(middle, bottom, middle, bottom * 0.4f, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the offset, bringing higher values under the middle; the
                // offset is clamped between the first and last tick.
                mOffset = Math.max(0, Math.min((mMax - mMin) * mGap, mOffset + mLastX - event.getX()));
                mLastX = event.getX();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearest tick: an offset of 100 with a 16-pixel gap rounds 6.25 to
                // position 6.
                setPosition(Math.round(mOffset / mGap));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
