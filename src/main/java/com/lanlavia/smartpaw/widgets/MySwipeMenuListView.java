/*
 * Until setNestedpParent is given a pager, onSwipe does nothing and the pager handles touches as
 * usual.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A swipe-menu list inside a ViewPager page: while a row is swiped, the pager does not take the gesture as a
 * page change.
 */
public class MySwipeMenuListView extends SwipeMenuListView {

    private ViewPager nestedParent;

    public MySwipeMenuListView(Context context) {
        super(context);
    }

    public MySwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedpParent(ViewPager parent) {
        this.nestedParent = parent;
    }

    @Override
    protected void onSwipe(boolean swiping) {
        if (nestedParent != null) {
            // true stops the pager and its ancestors from intercepting the current touches, and
            // false lets them intercept again.
            nestedParent.requestDisallowInterceptTouchEvent(swiping);
        }
    }
}
