/*
 * setProgress clamps the value and redraws. onDraw paints a grey full ring, a green arc over it
 * and the number, all sized from the current view bounds, so a non-square view gets an oval ring.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download's progress (0 to 100) as a ring filled that far, with the percentage in its middle.
 */
public class NumberCircleProgressBar extends View {

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public NumberCircleProgressBar(Context context) {
        this(context, null);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(4 * density);
        text.setColor(Color.WHITE);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the full stroke width (4 dp), so the stroke, which is centred on
        // the oval, stays inside the view.
        float inset = ring.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        ring.setColor(Color.GRAY);
        canvas.drawArc(oval, 0, 360, false, ring);
        ring.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        // The arc starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent: 25
        // covers 90 degrees, from the top to the right side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, ring);
        // Subtracting half of descent plus ascent centres the text vertically on the middle.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
    }
}
