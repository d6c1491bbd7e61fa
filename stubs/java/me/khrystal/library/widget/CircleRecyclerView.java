// Stand-in for CircleRecyclerView (me.khrystal.library.widget, not served): a RecyclerView whose items are
// shaped by an ItemViewMode and that settles with one item in its middle. When a scroll comes to rest the item
// nearest the middle is brought to it and, if it is another item than before, reported as selected.
// setCurrentPosition moves an item to the middle without reporting it.
package me.khrystal.library.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class CircleRecyclerView extends RecyclerView {

    public interface OnItemChangeListener {
        void onItemSelect(View v, int position);
    }

    private ItemViewMode mViewMode;
    private OnItemChangeListener mOnItemChangeListener;
    private int mCurrentPosition = NO_POSITION;
    private int mPendingPosition = NO_POSITION;

    public CircleRecyclerView(Context context) {
        this(context, null);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipToPadding(false);
    }

    public void setViewMode(ItemViewMode mode) {
        mViewMode = mode;
        requestLayout();
    }

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        mPendingPosition = position;
        scrollToPosition(position);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View first = getChildAt(0);
        if (first != null) {
            // room on both sides, so that the first and the last item can stand in the middle too
            int side = Math.max(0, (getWidth() - first.getWidth()) / 2);
            if (getPaddingLeft() != side || getPaddingRight() != side) {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                return;
            }
        }
        if (mPendingPosition != NO_POSITION && getLayoutManager() != null) {
            final View pending = getLayoutManager().findViewByPosition(mPendingPosition);
            if (pending != null) {
                mPendingPosition = NO_POSITION;
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollBy(offsetToMiddle(pending), 0);
                    }
                });
            }
        }
        applyViewMode();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyViewMode();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View middle = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (middle == null || Math.abs(offsetToMiddle(child)) < Math.abs(offsetToMiddle(middle))) {
                middle = child;
            }
        }
        if (middle == null) {
            return;
        }
        int offset = offsetToMiddle(middle);
        if (offset != 0) {
            smoothScrollBy(offset, 0);
            return;
        }
        int position = getChildAdapterPosition(middle);
        if (position != NO_POSITION && position != mCurrentPosition) {
            mCurrentPosition = position;
            if (mOnItemChangeListener != null) {
                mOnItemChangeListener.onItemSelect(middle, position);
            }
        }
    }

    private int offsetToMiddle(View child) {
        return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
    }

    private void applyViewMode() {
        if (mViewMode == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            mViewMode.applyToView(getChildAt(i), this);
        }
    }
}
