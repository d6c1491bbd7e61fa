/*
 * Custom View that draws every line in one pass of onDraw and scales all lines against one shared
 * maximum, so their heights compare. LineBuilder collects lines and hands them to setLines, which
 * copies the list and asks for a redraw. Each line's points are spread evenly over the full width,
 * so lines with different point counts have different spacing. Below the plot, a band 1.5 text
 * heights tall holds the first line's x labels.
 */
package com.yf.suitlinelib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line chart of one or more lines over a shared x axis: each line is a curve or segments, filled with a vertical
 * gradient or stroked; the first line's labels are the x axis.
 */
public class SuitLines extends View {

    public enum LineType {CURVE, SEGMENT}

    public enum LineStyle {SOLID, DASHED}

    static final class Line {
        final List<Unit> units;
        /**
         * colors[0] is read whenever the line is filled or has no edge colour, so the array must
         * then have at least one entry; two or more make a vertical gradient fill.
         */
        final int[] colors;
        /**
         * 0 means no edge colour: a filled line then gets no stroke, and an unfilled one is
         * stroked in colors[0].
         */
        final int edgeColor;
        final boolean fill;
        final LineType type;
        final LineStyle lineStyle;

        Line(List<Unit> units, int[] colors, int edgeColor, boolean fill, LineType type, LineStyle lineStyle) {
            this.units = units;
            this.colors = colors;
            this.edgeColor = edgeColor;
            this.fill = fill;
            this.type = type;
            this.lineStyle = lineStyle;
        }
    }

    public static class LineBuilder {
        private final List<Line> lines = new ArrayList<>();

        /** fill: the area under the line in the colours' gradient (else stroked in the first colour) */
        public LineBuilder add(List<Unit> units, int[] colors, int edgeColor, boolean fill, Paint.Style style, LineType type, LineStyle lineStyle) {
            lines.add(new Line(units, colors, edgeColor, fill, type, lineStyle));
            return this;
        }

        public void build(SuitLines suitLines, boolean animate) {
            // setLines copies the builder's list, so lines added afterwards do not show until
            // build is called again.
            suitLines.setLines(lines);
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Line> lines = new ArrayList<>();

    public SuitLines(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(0xFF999999);
        // Default label size of 10 sp, converted to pixels with the display metrics.
        setXySize(10);
    }

    /** The size, in sp, of the axis labels. */
    public void setXySize(float sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        invalidate();
    }

    /** Whether a chart has been built into this view. */
    public boolean isInitData() {
        return !lines.isEmpty();
    }

    void setLines(List<Line> lines) {
        // Copied, so later changes to the passed list do not alter what is drawn; the Line and
        // Unit objects themselves are shared.
        this.lines = new ArrayList<>(lines);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.isEmpty()) return;
        // Starting at 1 avoids dividing by zero, and it means values that are all small are drawn
        // against 1: a largest value of 0.5 reaches only half height. Negative values fall below
        // bottom into the label band.
        float max = 1;
        for (Line line : lines) for (Unit unit : line.units) max = Math.max(max, unit.value);
        float labelHeight = textPaint.getTextSize() * 1.5f;
        // The plot runs from y=0 to bottom; for example, a 300 px view with 30 px text gets a 45
        // px label band and bottom 255.
        float bottom = getHeight() - labelHeight;
        for (Line line : lines) {
            int count = line.units.size();
            if (count == 0) continue;
            // The width is split into count-1 gaps so the first point sits at x=0 and the last at
            // the right edge: 5 points on 400 px are 100 px apart. A single point has step 0 and
            // sits at x=0.
            float step = count > 1 ? getWidth() / (float) (count - 1) : 0;
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                float x = i * step;
                // Value is scaled to the plot height and inverted because canvas y grows downward:
                // value 50 with max 100 and bottom 255 lands at y=127.5.
                float y = bottom - line.units.get(i).value / max * bottom;
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (line.type == LineType.CURVE) {
                    float px = (i - 1) * step;
                    float py = bottom - line.units.get(i - 1).value / max * bottom;
                    // Both control points sit at the midpoint x, one at the previous height and
                    // one at the current height, giving an S-shaped bend that is level at each
                    // point.
                    path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            // Set for every line because the paint is shared; the dash is 8 px on and 8 px off.
            paint.setPathEffect(line.lineStyle == LineStyle.DASHED ? new DashPathEffect(new float[]{8, 8}, 0) : null);
            if (line.fill) {
                Path area = new Path(path);
                // Closes the shape down to the plot bottom at the last and first x, so the fill
                // covers the region under the line.
                area.lineTo((count - 1) * step, bottom);
                area.lineTo(0, bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                // The gradient runs from the view's top to bottom; with one colour, the plain
                // colour is used instead.
                paint.setShader(line.colors.length > 1
                        ? new LinearGradient(0, 0, 0, bottom, line.colors, null, Shader.TileMode.CLAMP) : null);
                paint.setColor(line.colors[0]);
                canvas.drawPath(area, paint);
                // Cleared so the stroke that follows is not drawn with the gradient.
                paint.setShader(null);
            }
            // Strokes when an edge colour is set or when the line has no fill.
            if (line.edgeColor != 0 || !line.fill) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(line.edgeColor != 0 ? line.edgeColor : line.colors[0]);
                canvas.drawPath(path, paint);
            }
        }
        // Labels come only from the first line and are spaced the same way as its points.
        List<Unit> axis = lines.get(0).units;
        float step = axis.size() > 1 ? getWidth() / (float) (axis.size() - 1) : 0;
        for (int i = 0; i < axis.size(); i++) {
            if (!axis.get(i).extXVisible) continue;
            String label = axis.get(i).extX;
            // Centres the label on its point, then clamps it inside the view, so the first label
            // starts at 0 and the last ends at the right edge.
            float x = Math.max(0, Math.min(getWidth() - textPaint.measureText(label), i * step - textPaint.measureText(label) / 2));
            // The baseline sits a quarter of the label band above the view's bottom.
            canvas.drawText(label, x, getHeight() - labelHeight / 4, textPaint);
        }
    }
}
