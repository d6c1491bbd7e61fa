/*
 * dispatchDraw draws the list as usual and then draws one extra view on top: the nearest section
 * row at or above the first visible row. That view is fetched from the adapter and kept in
 * mPinnedView. mPinnedPosition remembers which position the view shows, so the adapter can rebind
 * it as convertView. An adapter that is not a PinnedSectionListAdapter, even inside a header
 * wrapper, gets a plain ListView.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section rows (the rows the adapter calls pinned) stay at the top while their
 * section scrolls under them; the next section row pushes the pinned one up.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: tells which row types are section rows.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // Header and footer wrapping is undone, so the adapter's own isItemViewTypePinned is
        // reached.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        // Positions outside the adapter, such as header or footer rows, never count as section
        // rows.
        return position >= 0 && position < adapter.getCount()
                && adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter adapter = pinnedAdapter();
        if (adapter == null || getChildCount() == 0) {
            return;
        }
        // Subtracting the headers gives an adapter position. While a header is still at the top
        // this is negative, and nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = first;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        // The old view is passed back for reuse only when the section is the same one.
        mPinnedView = adapter.getView(section, section == mPinnedPosition ? mPinnedView : null, this);
        mPinnedPosition = section;
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mPinnedView.measure(widthSpec, heightSpec);
        mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());

        // the next section row, once it reaches the pinned row, pushes it up
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop();
                // With a pinned row 40 px tall and the next section row's top at 25, offset is
                // -15, and the pinned row is drawn 15 px higher.
                if (top < mPinnedView.getHeight()) {
                    offset = top - mPinnedView.getHeight();
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        drawChild(canvas, mPinnedView, getDrawingTime());
        canvas.restore();
    }
}
