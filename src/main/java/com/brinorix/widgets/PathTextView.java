/*
 * Draws a text view's string along an oval path instead of as normal lines. onDraw builds the oval
 * from the measured size and sets the color and alignment on the view's own paint. It uses a
 * StaticLayout to find the width of the first wrapped line, and that width sets the start offset
 * along the path. super.onDraw is not called, so only the curved text is painted.
 */
package com.brinorix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PathTextView extends AppCompatTextView {

    public PathTextView(Context context) {
        super(context);
    }

    public PathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PathTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Draws the first line of text along an oval path shifted upwards.
    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        // The oval spans the full width, and its top is moved up by a third of the height: for a
        // height of 90 it runs from y = -29.7 to 60.3, so only its lower part lies inside the
        // view.
        path.addOval(new RectF(0, -getMeasuredHeight() * 0.33f, getMeasuredWidth(), getMeasuredHeight() * (1 - 0.33f)), Path.Direction.CCW);

        Paint paint = getPaint();
        // These setters change the view's shared paint, so the color and right alignment stay on
        // it after drawing.
        paint.setColor(getCurrentTextColor());

        paint.setTextAlign(Paint.Align.RIGHT);

        if (!TextUtils.isEmpty(getText().toString())) {

            String str = getText().toString();

            StaticLayout layout = new StaticLayout(str, 0, str.length(), getPaint(), getMeasuredWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, true);

            if (layout.getLineCount() > 0) {
                float lineWidth = (layout.getLineWidth(0) - getMeasuredWidth()) / 2;
                canvas.drawTextOnPath(str, path, lineWidth * 1.19f, 0, paint);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
