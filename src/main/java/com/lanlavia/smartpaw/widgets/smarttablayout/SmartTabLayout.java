/*
 * Fills a horizontal strip with one equal-width TextView tab per adapter page. It keeps the
 * current page's tab coloured and underlined. setViewPager must be called once the pager has its
 * adapter. It rebuilds the tabs, hooks a page-change listener that reselects the tab and forwards
 * every event to the listener from setOnPageChangeListener, and selects the pager's current item.
 * Tapping a tab sets the pager's page, which comes back through onPageSelected. The underline is
 * drawn in onDraw from the pager's current item, so selectTab's invalidate is what moves it.
 */
package com.lanlavia.smartpaw.widgets.smarttablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles. Tapping a tab
 * shows its page; the tab of the shown page is highlighted and underlined.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout mTabStrip;
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width so the weight-1 tabs share it evenly
        // instead of collapsing to their text width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Without this, the underline would never be painted.
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // The selected tab's text colour is read back from this paint in selectTab, so text and
        // underline always match.
        mIndicatorPaint.setColor(Color.parseColor("#FF8A00"));
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared before anything else, so calling again does not stack a second row.
        // With no pager or adapter, the strip stays empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // mPageChangeListener is read at event time, so the outside listener may be set before or
        // after this call.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tabs are updated before the outside listener runs, so it already sees the new
                // selection.
                selectTab(position);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through mViewPager rather than the parameter. The tab switches whatever
                    // pager was set last.
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab the same share. For example, 3 tabs in 360px
            // get 120px each.
            mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the starting page, because onPageSelected only fires on later changes.
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Marks exactly one tab as selected, in the indicator colour, and the rest as unselected in
     * dark grey. A position outside the tabs leaves none selected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            TextView tab = (TextView) mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? mIndicatorPaint.getColor() : Color.DKGRAY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards against there being no pager, or a current item with no tab, such as page 0 of an
        // empty adapter.
        if (mViewPager == null || mViewPager.getCurrentItem() >= mTabStrip.getChildCount()) {
            return;
        }
        View tab = mTabStrip.getChildAt(mViewPager.getCurrentItem());
        // Uses the tab's left and right in the strip, so the bar spans exactly that tab. It fills
        // the bottom mIndicatorHeight pixels of the view.
        canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
