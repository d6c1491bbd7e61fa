// Stand-in for the swipe-menu list library (com.baoyz.swipemenulistview, not served): a ListView whose row, swiped
// to the left, slides aside and shows the buttons its creator made; a tap on a button is handed to the listener with
// the row's position and the button's index, and the row closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;
    private RowLayout openRow;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Opens the menu of the row at position (as a left swipe does). */
    public void smoothOpenMenu(int position) {
        // Opens at once, with no animation, where the library scrolls the row open.
        View child = getChildAt(position - getFirstVisiblePosition());
        if (child instanceof RowLayout) {
            open((RowLayout) child);
        }
    }

    private void open(RowLayout row) {
        if (openRow != null && openRow != row) {
            openRow.close();
        }
        row.open();
        openRow = row;
    }

    /** Called while a swipe moves; a subclass may tell its parents not to take the gesture. */
    protected void onSwipe(boolean swiping) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            swiping = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getAction()) {
            // A down on another row leaves an open menu open here; the library closes it on such a
            // down and uses up that touch.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    onSwipe(true);
                }
                // Moves are swallowed, but the row does not follow the finger as in the library;
                // it only jumps open or shut when the gesture ends.
                if (swiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    onSwipe(false);
                    View child = getChildAt(downPosition - getFirstVisiblePosition());
                    if (child instanceof RowLayout) {
                        // Any leftward end opens the menu, even one just past the slop, and only
                        // left is supported; the library opens only past half the menu's width or
                        // on a fling, and can be set to swipe right.
                        if (ev.getX() < downX) {
                            open((RowLayout) child);
                        } else {
                            ((RowLayout) child).close();
                        }
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** A row: the adapter's view over the menu's buttons, slid aside while the menu is open. */
    private class RowLayout extends FrameLayout {
        private final LinearLayout menuView;
        private View content;
        private SwipeMenu menu;
        private int position;
        private boolean opened;

        RowLayout(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        }

        void bind(View content, SwipeMenu menu, int position) {
            if (this.content != content) {
                if (this.content != null) {
                    removeView(this.content);
                }
                this.content = content;
                ViewGroup.LayoutParams lp = content.getLayoutParams();
                addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
                        lp != null && lp.height > 0 ? lp.height : LayoutParams.WRAP_CONTENT));
            }
            this.position = position;
            if (this.menu != menu) {
                this.menu = menu;
                menuView.removeAllViews();
                for (int i = 0; i < menu.getMenuItems().size(); i++) {
                    final int index = i;
                    SwipeMenuItem item = menu.getMenuItems().get(i);
                    ImageView button = new ImageView(getContext());
                    button.setId(index);
                    button.setBackground(item.getBackground());
                    button.setImageDrawable(item.getIcon());
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean keep = onMenuItemClickListener != null
                                    && onMenuItemClickListener.onMenuItemClick(RowLayout.this.position, RowLayout.this.menu, index);
                            if (!keep) {
                                close();
                            }
                        }
                    });
                    menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
            close();
        }

        View getMenuView() {
            return menuView;
        }

        boolean isOpen() {
            return opened;
        }

        void open() {
            opened = true;
            int width = 0;
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            content.setTranslationX(-width);
            menuView.setVisibility(VISIBLE);
        }

        void close() {
            opened = false;
            if (content != null) {
                content.setTranslationX(0);
            }
            menuView.setVisibility(INVISIBLE);
            if (openRow == this) {
                openRow = null;
            }
        }
    }

    /** Wraps the app's adapter: each row gets the menu its creator makes for the row's view type. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            View content = adapter.getView(position, row.content, parent);
            // The creator runs on every getView, recycled rows included, so the row's buttons are
            // rebuilt each time; the library makes the menu only when it makes a new row.
            SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, menu, position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
