/*
 * The constructor adds one line of text height to the top padding, so the bar sits below the text.
 * onDraw draws the bar first, then draws mValue centred on the thumb's x position, with the text's
 * top at y 0.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * A seek bar that shows a value (such as the number of the selected point) above its thumb.
 */
public class ProcessSeekBar extends SeekBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mValue = "";

    public ProcessSeekBar(Context context) {
        this(context, null);
    }

    public ProcessSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        int top = Math.round(-mPaint.getFontMetrics().ascent + mPaint.getFontMetrics().descent);
        setPadding(getPaddingLeft(), getPaddingTop() + top, getPaddingRight(), getPaddingBottom());
    }

    /** The text shown above the thumb. */
    public void setValue(String value) {
        // Null is stored as an empty string.
        mValue = value == null ? "" : value;
        invalidate();
    }

    public String getValue() {
        return mValue;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // x is the progress as a share of the track width: a 200 px track, progress 30 of 100 and
        // left padding 16 give x 76. A max of 0 or below keeps x at the left padding and avoids
        // dividing by zero.
        float x = getPaddingLeft() + (getMax() <= 0 ? 0 : width * getProgress() / (float) getMax());
        canvas.drawText(mValue, x, -mPaint.getFontMetrics().ascent, mPaint);
    }
}
