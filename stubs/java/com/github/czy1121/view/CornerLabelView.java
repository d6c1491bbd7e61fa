// Stand-in for czy1121's CornerLabelView (not served): a label drawn across the view's corner, white text on a
// coloured band.
package com.github.czy1121.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CornerLabelView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText1 = "";

    public CornerLabelView(Context context) {
        this(context, null);
    }

    /**
     * This stub reads no XML attributes, so the band colour, text colour and text size are always
     * the fixed values set here; the library's CornerLabelView takes these from its layout
     * attributes.
     */
    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mBandPaint.setColor(0xFFF58A1F);
    }

    public void setText1(String text) {
        mText1 = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.rotate(45, getWidth() / 2f, getHeight() / 2f);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float pad = mPaint.getTextSize() / 4;
        canvas.drawRect(-getWidth(), getHeight() / 2f + metrics.ascent - pad, 2 * getWidth(),
                getHeight() / 2f + metrics.descent + pad, mBandPaint);
        canvas.drawText(mText1, getWidth() / 2f, getHeight() / 2f, mPaint);
        canvas.restore();
    }
}
