/*
 * Both touch methods return false, so the pager neither intercepts nor consumes a touch, and the
 * pages' own views still get every event.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that a swipe does not turn: its pages change only through setCurrentItem, as the
 * step-by-step forms (register, reset password) move on when a step is done.
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the pager does not intercept, touches go to the page's children, such as the
        // buttons on a form step.
        return false;
    }
}
