/*
 * Keeps the selected index and the pixel offset of the drag in progress. onDraw draws the selected
 * item and those around it, shifted by that offset, and leaves each item's look to the subclass's
 * drawItem. A drag adds to the offset, and each whole item height crossed moves the selection by
 * one and is taken off the offset. On release, the remaining offset or the tap's place decides the
 * final item, the offset resets and the listener is told. Item height is a fifth of the view's
 * height.
 */
package com.lanlavia.smartpaw.widgets.scrollpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker that shows a few items around the selected one. Dragging scrolls the items and
 * the one nearest the middle becomes selected when the finger lifts; a tap on an item selects it.
 * Without circulation the list stops at its first and last items. Subclasses draw one item.
 */
public abstract class ScrollPickerView<T> extends View {

    /** Told when the user has picked an item. */
    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    private static final int VISIBLE_ITEM_COUNT = 5;

    private List<T> mData = new ArrayList<>();
    private int mSelected;
    private boolean mIsCirculation = true;
    private OnSelectedListener mListener;

    private float mDownY;
    private float mLastY;
    /**
     * Pixels the items are shifted down from their resting place; during a drag it stays below one
     * item height either way.
     */
    private float mOffset;
    private boolean mMoved;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws data item position with its centre at centerY; offset is its distance from the middle in items. */
    protected abstract void drawItem(Canvas canvas, List<T> data, int position, float offset, float centerX, float centerY);

    /** Shows data, selecting its last item (the newest). */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mSelected = Math.max(0, mData.size() - 1);
        mOffset = 0;
        invalidate();
    }

    public List<T> getData() {
        return mData;
    }

    public void setIsCirculation(boolean isCirculation) {
        mIsCirculation = isCirculation;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    protected float getItemHeight() {
        return (float) getHeight() / VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        // Three items on each side, one more than the two that fit, so items sliding in at the
        // edges are drawn too.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int position = mSelected + i;
            if (mIsCirculation) {
                // Wraps the index into range, negatives included: with 10 items, -1 becomes 9.
                position = ((position % mData.size()) + mData.size()) % mData.size();
            } else if (position < 0 || position >= mData.size()) {
                continue;
            }
            float offset = i + mOffset / itemHeight;
            drawItem(canvas, mData, position, offset, getWidth() / 2f, getHeight() / 2f + offset * itemHeight);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mMoved = false;
                // Keeps a parent scroll view from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger that moves more than a quarter item from where it went down counts as a
                // drag rather than a tap.
                if (Math.abs(event.getY() - mDownY) > getItemHeight() / 4) {
                    mMoved = true;
                }
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole items scrolled past move the selection, the rest stays as the offset.
                int steps = (int) (mOffset / getItemHeight());
                if (steps != 0) {
                    mOffset -= steps * getItemHeight();
                    // Dragging down (a positive offset) brings earlier items to the middle, so the
                    // selection moves back. With item height 40 and offset 95, it moves two steps
                    // back and leaves 15 pixels.
                    moveSelection(-steps);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                int picked;
                if (mMoved) {
                    // The leftover offset rounds to the nearest item: 25 of 40 pixels moves the
                    // selection one more item back.
                    picked = mSelected - Math.round(mOffset / getItemHeight());
                } else {
                    // A tap picks the item under the finger: 90 pixels below the middle with
                    // 40-pixel items rounds 2.25 to two items down.
                    picked = mSelected + Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                }
                mOffset = 0;
                mSelected = clamp(picked);
                invalidate();
                if (mListener != null) {
                    mListener.onSelected(this, mSelected);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveSelection(int steps) {
        mSelected = clamp(mSelected + steps);
    }

    private int clamp(int position) {
        if (mIsCirculation) {
            return ((position % mData.size()) + mData.size()) % mData.size();
        }
        return Math.max(0, Math.min(mData.size() - 1, position));
    }
}
