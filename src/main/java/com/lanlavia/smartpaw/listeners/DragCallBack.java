/*
 * An ItemTouchHelper callback that lets an item be dragged in any direction, with no swiping. On
 * each frame of an active drag it checks whether the item's bottom has entered the bottom strip of
 * parent. When the drag ends over that strip, it calls onDelete and then the listener. The two
 * flags carry state from onChildDraw to clearView, so a drag's start, each strip change and the
 * drop are each reported once.
 */
package com.lanlavia.smartpaw.listeners;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ViewGroup;

import com.lanlavia.smartpaw.utils.MetricsUtil;

/**
 * Drag of a picture in a grid, to drop it on the delete strip at the bottom of parent: the
 * listener hears when a drag starts and ends (dragState), whether the picture is over the strip
 * (deleteState), and which position was dropped there (removePosition).
 */
public class DragCallBack extends ItemTouchHelper.Callback {

    /**
     * Height of the delete strip in dp, measured up from the bottom of parent.
     */
    private static final int DELETE_STRIP_DP = 50;

    private final ViewGroup parent;
    private DragListener dragListener;
    private boolean overDelete;
    private boolean dragging;

    public DragCallBack(ViewGroup parent) {
        this.parent = parent;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions; the swipe flags are 0, so onSwiped is never
        // reached.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Nothing is reordered here; subclasses that move items override this.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag; one starts only where other code calls startDrag on
        // the ItemTouchHelper.
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {
        // Nothing is tracked without a listener, so in that case clearView never deletes.
        // isCurrentlyActive is false while the item settles back, so the settle animation cannot
        // change the strip state.
        if (isCurrentlyActive && dragListener != null) {
            if (!dragging) {
                dragging = true;
                dragListener.dragState(true);
            }
            int[] itemOnScreen = new int[2];
            int[] parentOnScreen = new int[2];
            recyclerView.getLocationOnScreen(itemOnScreen);
            parent.getLocationOnScreen(parentOnScreen);
            // The RecyclerView's offset inside parent, plus the item's bottom, plus the drag
            // offset, gives the item's bottom in parent's coordinates.
            float itemBottom = itemOnScreen[1] - parentOnScreen[1] + viewHolder.itemView.getBottom() + dY;
            // For example, if dip2px gives 100 px and parent is 1000 px high, the threshold is
            // 900: a bottom at 920 is over the strip and one at 880 is not.
            boolean over = itemBottom >= parent.getHeight() - MetricsUtil.dip2px(parent.getContext(), DELETE_STRIP_DP);
            // Only changes are reported, not every frame.
            if (over != overDelete) {
                overDelete = over;
                dragListener.deleteState(over);
            }
        }
        // The base call still moves the item's view with the finger.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Both flags are reset before the listener hears of the end, so a callback that begins a
        // new drag starts from fresh state.
        if (dragListener != null && dragging) {
            dragging = false;
            dragListener.dragState(false);
            if (overDelete) {
                overDelete = false;
                dragListener.deleteState(false);
                // The position is read once and given to both onDelete and removePosition, so both
                // use the same index even after onDelete changes the adapter.
                int position = viewHolder.getAdapterPosition();
                onDelete(position);
                dragListener.removePosition(position);
            }
        }
    }

    /**
     * Called when a picture is dropped on the delete strip, before the listener hears of it.
     */
    protected void onDelete(int position) {
    }

    public interface DragListener {
        void dragState(boolean start);

        void deleteState(boolean delete);

        void removePosition(int position);
    }
}
