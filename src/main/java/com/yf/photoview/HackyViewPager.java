/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException thrown while handling a gesture
 * is swallowed. The event is then reported as not handled, so the gesture continues without a
 * crash.
 */
package com.yf.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the full-screen pictures: a ViewPager that lets a zoomed picture's own gestures pass, and takes no
 * fault when a multi-touch gesture ends on a page that went away (ViewPager then throws IllegalArgumentException).
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the gesture with the child, such as the zoomed picture.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event counts as unconsumed, so it can pass on to the views underneath.
            return false;
        }
    }
}
