/*
 * Heights come from the map of registered page views keyed by position, and onMeasure looks up the
 * current item there on every measure pass. A page that was never registered leaves the pager
 * measured as an ordinary ViewPager.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager as tall as its shown page (it stands in a scroll view): each page registers its view
 * under its position, and resetHeight measures the pager again for the page now shown.
 */
public class AutoHeightViewPager extends ViewPager {
    private final Map<Integer, View> mPageViews = new HashMap<>();

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        mPageViews.put(position, view);
    }

    public void resetHeight(int position) {
        if (mPageViews.get(position) != null) {
            // This only asks for a layout; the new height is worked out in the onMeasure that the
            // layout pass triggers.
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = mPageViews.get(getCurrentItem());
        if (page != null) {
            // The page is measured at the pager's width with no height limit, and its measured
            // height then becomes the pager's exact height.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
