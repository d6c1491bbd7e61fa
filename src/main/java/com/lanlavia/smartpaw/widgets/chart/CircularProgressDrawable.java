/*
 * Draws a progress ring: a background arc, a gradient progress arc over it, an optional icon at
 * the arc's end and an optional filled inside circle. The colour and width setters rebuild stroke
 * widths and sweep-gradient shaders through onBoundsChange, so shaders exist only once the
 * drawable has non-empty bounds. The angle and fill setters just redraw. draw uses the arc
 * rectangle computed in onBoundsChange and does nothing while that rectangle has no width.
 */
package com.lanlavia.smartpaw.widgets.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

/**
 * The ring of SmoothCircularProgressBar: a background arc of circularAngle degrees from startAngle, the progress arc
 * of sweepAngle over it (its colours a gradient), an optional icon at the arc's end and an inside circle.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint insidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Stroke width in pixels; it also sets how far the arc sits inside the bounds.
     */
    private float barWidth = 2;
    private float startAngle = 270;
    private float circularAngle = 360;
    private float sweepAngle;
    private float shadowPercent;
    /**
     * Gradient stops for the progress arc. A SweepGradient needs at least two colours, which the
     * setters ensure by doubling a single colour.
     */
    private int[] colors = {0xFF22F088, 0xFF22F088};
    private int[] bgColors = {0xFFE5E5E5, 0xFFE5E5E5};
    private boolean needToBigCircle;
    private boolean sweepPaddingAngle;
    private boolean selected;
    private Bitmap icon;

    public CircularProgressDrawable() {
        bgPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        // Colour 0 means no inside circle; draw checks for exactly this value.
        insidePaint.setColor(0);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        // Recomputes stroke widths and the arc rectangle at once; until bounds are set the
        // rectangle stays empty and draw returns early.
        onBoundsChange(getBounds());
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setColors(int[] colors) {
        this.colors = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
        onBoundsChange(getBounds());
    }

    public void setBgColors(int[] bgColors) {
        this.bgColors = bgColors.length == 1 ? new int[]{bgColors[0], bgColors[0]} : bgColors;
        onBoundsChange(getBounds());
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    public float getCircularAngle() {
        return circularAngle;
    }

    public void setCircularAngle(float circularAngle) {
        this.circularAngle = circularAngle;
        invalidateSelf();
    }

    /** The selected ring is drawn a bar's width wider. */
    public void setNeedToBigCircle(boolean needToBigCircle) {
        this.needToBigCircle = needToBigCircle;
    }

    /** 0: a solid background ring; otherwise the background ring is dashed in steps of that many pixels. */
    public void setDashEffectPackage(int dash) {
        bgPaint.setPathEffect(dash == 0 ? null : new DashPathEffect(new float[]{dash, dash}, 0));
    }

    /** Leaves half a bar's width free at both ends of the background arc, where the round caps reach. */
    public void setSweepPaddingAngle(boolean sweepPaddingAngle) {
        this.sweepPaddingAngle = sweepPaddingAngle;
    }

    public void setInsideCircleColor(int color) {
        insidePaint.setColor(color);
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidateSelf();
    }

    /** How far (0..1) the ring has filled: the bar goes from half to full opacity as it fills. */
    public void setShadowPercent(float shadowPercent) {
        this.shadowPercent = shadowPercent;
        invalidateSelf();
    }

    public void setSelect(boolean selected, Canvas canvas) {
        this.selected = selected;
        // Draws straight onto the given canvas; with null, only the flag is stored for the next
        // draw.
        if (canvas != null) draw(canvas);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // The stroke is centred on the arc's path, so insetting by the bar width keeps it inside
        // the bounds, and the wider inset leaves room for the 1.5x selected stroke. With 100x100
        // bounds and width 10, the arc square is 80 wide, or 70 with needToBigCircle.
        float inset = barWidth * (needToBigCircle ? 1.5f : 1f);
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        bgPaint.setStrokeWidth(barWidth);
        barPaint.setStrokeWidth(barWidth);
        if (arcBounds.width() > 0) {
            // The shaders are centred on the ring so the colours run around it, with the gradient
            // starting at angle 0 (three o'clock), not at startAngle.
            barPaint.setShader(new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), colors, null));
            bgPaint.setShader(new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), bgColors, null));
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (arcBounds.width() <= 0) return;
        float radius = arcBounds.width() / 2;
        if (insidePaint.getColor() != 0) {
            // The circle ends a bar's width inside the arc's centre line, leaving half a bar of
            // gap inside the stroke.
            canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), radius - barWidth, insidePaint);
        }
        // Padding is the arc angle that half a bar's width spans at this radius: width 10 and
        // radius 50 give toDegrees(0.1), about 5.7 degrees trimmed from each end.
        float padding = sweepPaddingAngle ? (float) Math.toDegrees(barWidth / 2 / radius) : 0;
        canvas.drawArc(arcBounds, startAngle + padding, circularAngle - 2 * padding, false, bgPaint);
        barPaint.setStrokeWidth(selected && needToBigCircle ? barWidth * 1.5f : barWidth);
        // Alpha runs from 128 when empty to 255 when full, set on every draw, so it replaces any
        // bar alpha given through setAlpha.
        barPaint.setAlpha(128 + (int) (127 * shadowPercent));
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, barPaint);
        if (icon != null && sweepAngle > 0) {
            // The icon is centred on the point where the progress arc's centre line ends; canvas
            // angles run clockwise from three o'clock, as drawArc's do.
            double end = Math.toRadians(startAngle + sweepAngle);
            float x = arcBounds.centerX() + (float) (radius * Math.cos(end)) - icon.getWidth() / 2f;
            float y = arcBounds.centerY() + (float) (radius * Math.sin(end)) - icon.getHeight() / 2f;
            canvas.drawBitmap(icon, x, y, null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        barPaint.setAlpha(alpha);
        bgPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        barPaint.setColorFilter(colorFilter);
        bgPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
