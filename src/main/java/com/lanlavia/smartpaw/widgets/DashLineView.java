/*
 * Draws a horizontal dashed line whose dashes shift along it continuously. The constructor builds
 * a fixed path and paint. setPhase replaces the paint's DashPathEffect with a new offset and
 * redraws. startAnimate drives setPhase through an ObjectAnimator that runs from 0 to 1 in a loop.
 */
package com.lanlavia.smartpaw.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.baidu.mobstat.autotrace.DisplayUtil;

/**
 * 动态流动虚线
 */
public class DashLineView extends View {

    /**
     * 画笔宽度
     */
    private int lineHeight = 10;
    /**
     * 虚线间隔
     */
    private int space = 3;
    /**
     * 画布宽度
     */
    private int width = 75;
    /**
     * 画布高度
     */
    private int height = 10;
    private Paint paint;
    /**
     * 记录虚线path，用以存放开始结束的点的坐标，虚线的效果由PathEffect实现
     */
    private Path path;
    private float phase = 0;

    public DashLineView(Context context) {
        this(context, null);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts the default size and gap from dp to pixels. lineHeight is not converted, so the
        // stroke width and the line's y position stay in raw pixels.
        width = DisplayUtil.dip2px(context, width);
        height = DisplayUtil.dip2px(context, height);
        space = DisplayUtil.dip2px(context, space);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(lineHeight);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.DKGRAY);
        path = new Path();
        // The path runs horizontally at y = lineHeight, from x = lineHeight to the converted
        // width.
        path.moveTo(lineHeight, lineHeight);
        path.lineTo(width, lineHeight);
        setPhase(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);   //父控件指定的值
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);   //获取宽度相应的类型
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // When either dimension is AT_MOST, as with wrap_content, the view reports the converted
        // default width and height. When both are EXACTLY, it keeps the size set by
        // super.onMeasure.
        if (widthSpecMode == MeasureSpec.AT_MOST && heightSpecMode == MeasureSpec.AT_MOST)  //如果不写精确大小，或者不写match
        {
            setMeasuredDimension(width, height);
        } else if (widthSpecMode == MeasureSpec.AT_MOST)                      //如果只有宽度不是精确的
        {
            setMeasuredDimension(width, height);
        } else if (heightSpecMode == MeasureSpec.AT_MOST)                     //如果只有高度不是精确的
        {
            setMeasuredDimension(width, height);
        }
    }

    private PathEffect createPathEffect(float phase) {
        // The pattern has dashes of 50, 25 and 150 pixels, each followed by a gap of lineHeight
        // plus space. At density 2 the gap is 10 + 6 = 16. The offset is phase times width, so
        // phase 0.5 with a width of 150 shifts the pattern by 75 pixels.
        return new DashPathEffect(new float[]{50, lineHeight + space, 25, lineHeight + space, 150, lineHeight + space}, phase * width);
    }

    public void startAnimate() {
        // The animator finds setPhase through the property name "phase", so that method must stay
        // public and take a float. The cycle repeats every 2000 ms at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phase", 0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    public void setPhase(float phase) {
        paint.setPathEffect(createPathEffect(phase));
        invalidate();//重绘
    }
}
