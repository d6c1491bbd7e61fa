/*
 * ListView that judges a pull only by the finger's total vertical travel between down and up, not
 * by scroll state. A downward travel over 48 dp with the first item visible enters the refreshing
 * state, opens the header to 48 dp and calls onRefresh; stopRefresh closes the header and allows
 * the next refresh. An upward travel over 48 dp with the last item visible calls onLoadMore every
 * time, with no busy state.
 */
package com.yf.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

/**
 * The chat's message list: pulled down at its top it shows a header and asks its listener for older messages
 * (onRefresh) until stopRefresh; pulled up at its end, when enabled, it asks for more (onLoadMore).
 */
public class MsgListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private IXListViewListener listener;
    private boolean pullRefresh = true;
    private boolean pullLoad = true;
    private boolean refreshing;
    /**
     * -1 marks that no ACTION_DOWN has been recorded since the last up or cancel.
     */
    private float downY = -1;

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.xlistview_loading_str);
        // Starts at height 0 and GONE, so the list shows no gap until a refresh.
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        header.setVisibility(GONE);
        // Added as not selectable, so taps on the header fire no item click.
        addHeaderView(header, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        // The only way out of the refreshing state; until it is called, further downward pulls do
        // nothing.
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // Reuses the AbsListView params set in the constructor, so the cast holds.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
        header.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positive dy is a downward drag, and with no recorded down it counts as no
                // travel; for example, at density 2 a 120 px downward drag passes the 96 px
                // threshold.
                float dy = downY < 0 ? 0 : ev.getRawY() - downY;
                float threshold = 48 * getResources().getDisplayMetrics().density;
                // Reset so a later up without its own down counts as no travel.
                downY = -1;
                if (dy > threshold && pullRefresh && !refreshing && getFirstVisiblePosition() == 0) {
                    refreshing = true;
                    setHeaderHeight((int) threshold);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (-dy > threshold && pullLoad && getLastVisiblePosition() >= getCount() - 1 && listener != null) {
                    listener.onLoadMore();
                }
                break;
        }
        // Always passes the event on, so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }
}
