/*
 * setBattery, setBatteryBg and setIconType store their value and ask for a redraw or a new layout.
 * onMeasure picks the size from iconType, and onDraw derives every inset from the view's actual
 * width and height. One Paint and one RectF are reused on each draw, so every step sets the style
 * and colour it needs.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A battery icon filled to the device's charge (0 to 100): green, or red at 20 and below. The frame is drawn
 * as a plain outline, or from the drawable set by setBatteryBg. Small is the size of the list rows.
 */
public class BatteryView extends View {

    public enum IconType {
        Small, Normal
    }

    private static final int LOW = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Drawable batteryBg;
    private IconType iconType = IconType.Normal;
    private int battery;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBattery(int battery) {
        // Out-of-range values are clamped: 150 stores 100 and -5 stores 0.
        this.battery = Math.max(0, Math.min(100, battery));
        invalidate();
    }

    public int getBattery() {
        return battery;
    }

    public void setBatteryBg(int resId) {
        batteryBg = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 a Normal icon asks for 56 by 28 px, which resolveSize may
        // shrink to fit the parent's limits.
        int width = (int) ((iconType == IconType.Small ? 20 : 28) * density);
        int height = (int) ((iconType == IconType.Small ? 10 : 14) * density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The frame stroke scales with the height but is never under 1 px; the tip takes a twelfth
        // of the width on the right.
        float stroke = Math.max(1, h / 10);
        float tip = w / 12;
        if (batteryBg != null) {
            batteryBg.setBounds(0, 0, (int) w, (int) h);
            batteryBg.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.DKGRAY);
            rect.set(stroke / 2, stroke / 2, w - tip - stroke / 2, h - stroke / 2);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(w - tip, h / 3, w, h * 2 / 3, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(battery <= LOW ? Color.rgb(0xe5, 0x39, 0x35) : Color.rgb(0x43, 0xa0, 0x47));
        float inner = stroke * 2;
        // The fill sits two strokes inside the edges. At 56 by 28 px the stroke is 2.8, the tip
        // about 4.7 and the inset 5.6, so full is about 40 and 50 percent fills up to x about
        // 25.7.
        float full = w - tip - inner * 2;
        rect.set(inner, inner, inner + full * battery / 100f, h - inner);
        canvas.drawRect(rect, paint);
    }
}
