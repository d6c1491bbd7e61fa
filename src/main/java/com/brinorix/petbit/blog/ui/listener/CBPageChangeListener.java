/*
 * Keeps a row of dot images in step with a ViewPager, and passes all three page events on to an
 * optional second listener. On each selection it repaints every dot before forwarding, so the
 * second listener sees the dots already updated.
 */
package com.brinorix.petbit.blog.ui.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The dots under a pager of pictures: the current page's dot shows the second picture of page_indicatorId, the
 * others the first. Page events go on to the listener set, if any.
 */
public class CBPageChangeListener implements ViewPager.OnPageChangeListener {
    private final ArrayList<ImageView> pointViews;
    private final int[] page_indicatorId;
    /**
     * May stay null. Each event checks it before forwarding.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public CBPageChangeListener(ArrayList<ImageView> pointViews, int[] page_indicatorId) {
        this.pointViews = pointViews;
        this.page_indicatorId = page_indicatorId;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: with 3 dots and position 1, dot 1 gets page_indicatorId[1] and dots 0 and 2 get
        // page_indicatorId[0]. A position past the last dot leaves every dot on entry 0.
        for (int i = 0; i < pointViews.size(); i++) {
            // page_indicatorId needs at least two entries.
            pointViews.get(i).setImageResource(page_indicatorId[i == position ? 1 : 0]);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
