/*
 * Lays out a horizontal bar of fixed views and one icon tab per emoticon set. setSets rebuilds
 * only the tabs, inserting them right after the left fixed views, and each tab click tells every
 * registered listener its set index. Fixed views added on the right sit behind a weighted spacer
 * that pushes them to the far end.
 */
package com.yf.smart.smartpawkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yf.smart.smartpawkeyboard.bean.EmoticonSetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bar under the emoticon pages: one tab per emoticon set, and fixed views (e.g. delete) at its ends.
 */
public class EmoticonsToolBarView extends LinearLayout {

    public interface OnToolBarItemClickListener {
        void onToolBarItemClick(int position);
    }

    private final List<OnToolBarItemClickListener> listeners = new ArrayList<>();
    /**
     * Only these are removed by setSets, so fixed views survive a reload.
     */
    private final List<View> tabs = new ArrayList<>();
    /**
     * Tabs are inserted after this many views, which are the left fixed views at the start of the
     * bar.
     */
    private int leftFixedViews;

    public EmoticonsToolBarView(Context context) {
        this(context, null);
    }

    public EmoticonsToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addOnToolBarItemClickListener(OnToolBarItemClickListener listener) {
        listeners.add(listener);
    }

    /** Replaces the set tabs; they stand between the fixed views. */
    public void setSets(List<EmoticonSetBean> sets) {
        for (View tab : tabs) {
            removeView(tab);
        }
        tabs.clear();
        for (int i = 0; i < sets.size(); i++) {
            // Captured per tab, so each click reports its own set index.
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(sets.get(i).getIcon());
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Iterates a copy, so a listener added during a click does not break the loop.
                    for (OnToolBarItemClickListener l : new ArrayList<>(listeners)) {
                        l.onToolBarItemClick(position);
                    }
                }
            });
            tabs.add(tab);
            // With two left fixed views, tab 0 goes in at index 2 and tab 1 at 3.
            addView(tab, leftFixedViews + i, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        }
    }

    public void addFixedView(View view, boolean isRight) {
        if (isRight) {
            View space = new View(getContext());
            // Zero width and weight 1: the spacer takes the leftover width and pushes the next
            // view to the right end.
            addView(space, new LayoutParams(0, 1, 1));
            addView(view, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
        } else {
            addView(view, 0, new LayoutParams(dp(48), LayoutParams.MATCH_PARENT));
            // Each left view goes in at index 0, so a later one stands before an earlier one.
            leftFixedViews++;
        }
    }

    private int dp(int dp) {
        // Truncated toward zero: 48 at density 2.75 gives 132.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
