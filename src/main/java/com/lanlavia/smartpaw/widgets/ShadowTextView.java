/*
 * Draws a filled rounded rectangle in a fixed color behind the text. The rectangle spans the full
 * width and is inset by PADDING_TOP pixels at both the top and the bottom. Only the constructor
 * with attributes exists, so the view is built through layout inflation.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

public class ShadowTextView extends TextView {

    private Paint mPaint1;
    private final int PADDING_TOP = 17;

    public ShadowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint1 = new Paint();
        mPaint1.setColor(ContextCompat.getColor(getContext(), R.color.color_262f42));
        mPaint1.setStyle(Paint.Style.FILL);
        mPaint1.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF r1 = new RectF();
        r1.left = 0;
        r1.right = this.getMeasuredWidth();
        // PADDING_TOP is applied to both edges. For a 100 px tall view the rectangle runs from 17
        // to 83.
        r1.top = PADDING_TOP;
        r1.bottom = this.getMeasuredHeight() - PADDING_TOP;

        canvas.drawRoundRect(r1, 15, 15, mPaint1);
        canvas.save();
        super.onDraw(canvas);

    }

}
