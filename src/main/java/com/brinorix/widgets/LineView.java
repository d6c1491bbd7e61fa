/*
 * Draws one dark gray dashed stroke, along the top edge when the view is wider than tall and
 * otherwise along the left edge, building a new Paint and Path on every draw.
 */
package com.brinorix.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 此类用于画虚线
 */
public class LineView extends View {

	public LineView(Context context) {
		super(context);
	}

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xff333333);
		Path path = new Path();
		if (getWidth() > getHeight()) {
			path.moveTo(0, 0);
			path.lineTo(getWidth(), 0);

		} else {
			path.moveTo(0, 0);
			path.lineTo(0, getHeight());

		}
		// Alternates 5-pixel dashes and 5-pixel gaps, with the pattern shifted by a phase of 1
		// pixel.
		PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
}
