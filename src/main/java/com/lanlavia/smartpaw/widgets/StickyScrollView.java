/*
 * Pins the content's sticky-tagged children to the top of the viewport as the view scrolls. Every
 * scroll and every layout runs updateSticky. It clears each sticky child's translation and picks
 * the last one whose top has passed the scroll position, plus the first one still below it. It
 * then translates the chosen child down to the viewport's top and lets the next one push it up.
 * The chosen pair is remembered, so onStickyChanged fires only when the pair changes, plus once on
 * the first update.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll view whose content's children tagged "sticky" stay at the top once scrolled past, the
 * last one passed over the others. The listener hears every scroll, and which sticky child sticks
 * (null for none) with the next one below it (its "brother"), how far that one is from pushing it
 * out (offset) and how far it has come (progress, 0 to 1), each time these two change.
 */
public class StickyScrollView extends ScrollView {

    public interface OnScrollChangeListener {
        void onScrollChanged(StickyScrollView scrollView, int x, int y, int oldx, int oldy);

        void onStickyChanged(int offset, float progress, View stickyChild, View stickyBrother);
    }

    private static final String STICKY_TAG = "sticky";
    private OnScrollChangeListener mListener;
    private View mStickyChild;
    private View mStickyBrother;
    /**
     * False until the first update, so the listener hears the starting state even when no child
     * sticks.
     */
    private boolean mNotified;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        updateSticky();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSticky();
    }

    private List<View> stickyViews() {
        List<View> views = new ArrayList<>();
        // Only direct children of the single content ViewGroup are searched, in child order; tags
        // on deeper views are not found.
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            ViewGroup content = (ViewGroup) getChildAt(0);
            for (int i = 0; i < content.getChildCount(); i++) {
                if (STICKY_TAG.equals(content.getChildAt(i).getTag())) {
                    views.add(content.getChildAt(i));
                }
            }
        }
        return views;
    }

    private void updateSticky() {
        int y = getScrollY();
        View sticky = null;
        View brother = null;
        for (View view : stickyViews()) {
            // Every sticky child starts from its laid-out place, so one that stuck on the last
            // pass but no longer does drops back into the content.
            view.setTranslationY(0);
            view.setTranslationZ(0);
            // The last child, in child order, whose top is at or above the scroll position sticks;
            // the first one after it that is still below becomes the brother.
            if (view.getTop() <= y) {
                sticky = view;
            } else if (brother == null) {
                brother = view;
            }
        }
        int offset = 0;
        float progress = 0;
        if (sticky != null) {
            int translation = y - sticky.getTop();
            if (brother != null) {
                // Gap between the brother's top and the bottom of the stuck child at the
                // viewport's top. With brother top 500, scroll 460 and height 60 this is -20, so
                // the stuck child is pushed 20 pixels up.
                offset = brother.getTop() - y - sticky.getHeight();
                translation += Math.min(0, offset);
                int distance = brother.getTop() - sticky.getTop() - sticky.getHeight();
                // Fraction of the way from the stuck child's own top to the point where the
                // brother first touches it; with no room between the two, this counts as 1.
                progress = distance <= 0 ? 1 : Math.min(1f, Math.max(0f, (y - sticky.getTop()) / (float) distance));
            }
            sticky.setTranslationY(translation);
            sticky.setTranslationZ(1);
        }
        if (!mNotified || sticky != mStickyChild || brother != mStickyBrother) {
            mNotified = true;
            mStickyChild = sticky;
            mStickyBrother = brother;
            if (mListener != null) {
                mListener.onStickyChanged(offset, progress, sticky, brother);
            }
        }
    }
}
