/*
 * Overlays stroked rectangles: an optional highlight in green and a list of outlines in red. The
 * red outlines are drawn after the highlight, so red edges cover green where they overlap.
 * Rectangles are held by reference, and no setter calls invalidate, so callers must trigger the
 * redraw after changing them.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DrawRectView extends View
{
    private Paint mPaint;
    private Paint mClickPaint;
    private Rect mClickRect;
    /**
     * Rectangles are drawn in insertion order. A Rect added twice is drawn twice.
     */
    private List<Rect> mRectList = new ArrayList<>();
    
    public DrawRectView(Context context)
    {
        super(context);
        init();
    }
    
    public DrawRectView(Context context,
                        @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    public DrawRectView(Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init()
    {
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mClickPaint = new Paint();
        mClickPaint.setColor(Color.GREEN);
        mClickPaint.setStyle(Paint.Style.STROKE);
    }
    
    public void clearRectList()
    {
        mRectList.clear();
    }
    
    public void addRect(Rect rect)
    {
        mRectList.add(rect);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // A null click rectangle, which is the initial state, skips the highlight.
        if(mClickRect != null)
        {
            canvas.drawRect(mClickRect, mClickPaint);
        }
        
        for(Rect rect : mRectList)
        {
            canvas.drawRect(rect, mPaint);
        }
    }
    
    public void setClickRect(Rect rect)
    {
        mClickRect = rect;
    }
}
