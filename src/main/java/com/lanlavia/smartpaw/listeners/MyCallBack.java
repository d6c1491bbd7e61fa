/*
 * Keeps the caller's images list and the adapter in step. Each move swaps two entries and tells
 * the adapter, and each drop on the strip removes one entry and tells the adapter. The list is the
 * very one passed in, so its owner sees these changes.
 */
package com.lanlavia.smartpaw.listeners;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.adapters.PostArticleImgAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * {@link DragCallBack} over the task pictures: a drag also reorders the pictures, and a drop on
 * the delete strip removes the picture from the list and the grid.
 */
public class MyCallBack extends DragCallBack {

    private final PostArticleImgAdapter adapter;
    private final ArrayList<String> images;

    public MyCallBack(PostArticleImgAdapter adapter, ArrayList<String> images, LinearLayout parent) {
        super(parent);
        this.adapter = adapter;
        this.images = images;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Refuses NO_POSITION (-1) and positions the list does not hold; returning false tells
        // ItemTouchHelper that no move took place.
        if (from < 0 || to < 0 || from >= images.size() || to >= images.size()) {
            return false;
        }
        Collections.swap(images, from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    protected void onDelete(int position) {
        // The same range check, so a position with no list entry is never removed.
        if (position >= 0 && position < images.size()) {
            images.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }
}
