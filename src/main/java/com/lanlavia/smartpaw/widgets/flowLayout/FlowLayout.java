/*
 * Shows one view per adapter item in left-to-right rows that wrap, spaced 8dp apart both ways.
 * Every adapter change, adapter swap or clickable change removes all children and asks the adapter
 * for fresh views. With clickable items, each view toggles its position in the adapter, which
 * notifies and so rebuilds the views. onMeasure and onLayout walk the children with the same
 * wrapping rule, so the measured height matches where children are placed.
 */
package com.lanlavia.smartpaw.widgets.flowLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its adapter's labels out in rows, starting a new row where a label no longer fits. With
 * clickable items, a tap on a label checks or unchecks it.
 */
public class FlowLayout extends ViewGroup {

    private static final int SPACING_DP = 8;

    private FlowLayoutAdapter mAdapter;
    private boolean mItemClickable = true;
    private final int mSpacing;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    public void setItemClickable(boolean clickable) {
        mItemClickable = clickable;
        fillViews();
    }

    public void setAdapter(FlowLayoutAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Registering makes every notifyDataSetChanged rebuild the children through mObserver; the
        // old adapter is unregistered first so it no longer does so.
        mAdapter.registerDataSetObserver(mObserver);
        fillViews();
    }

    private void fillViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No view is recycled: a null convertView asks the adapter for a new view each time.
            View child = mAdapter.getView(i, null, this);
            if (mItemClickable) {
                final int position = i;
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.toggle(position);
                    }
                });
            }
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row breaks only once it holds a child, so a child wider than the space gets a row
            // to itself, and with no width limit everything stays on one row. With max 300,
            // spacing 16 and children 120 wide, x runs 0 and 136, and 272+120 > 300 starts a
            // second row.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            // x already includes a trailing spacing, which is taken off for the row's width.
            width = Math.max(width, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Same break test as onMeasure, measured against the given width minus padding.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                y += rowHeight + mSpacing;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
