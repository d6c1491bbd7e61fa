/*
 * Base for list adapters that inflate one layout per row and reuse it. getView inflates a row only
 * when no recycled view is given and stores a ViewHolder as that row's tag. On reuse it takes the
 * holder back from the tag before calling onGetView. The list is held as given, not copied, so
 * changes to it show after notifyDataSetChanged.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: subclasses fill a row in onGetView through the row's
 * ViewHolder, which finds and keeps the row's views by id. A null list shows no rows.
 */
public abstract class AbstractAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final int mLayoutId;
    private final List mDatas;

    public AbstractAdapter(Context context, int layoutId, List datas) {
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Every row this adapter inflates gets a holder as its tag, so a recycled row always has
        // one to cast back.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        onGetView(position, holder);
        return convertView;
    }

    /**
     * Fills the row at position. The holder may come from a recycled row, so every view the row
     * shows must be set each time.
     */
    protected abstract void onGetView(int position, ViewHolder holder);

    public static class ViewHolder {
        private final View mRoot;
        private final SparseArray<View> mViews = new SparseArray<>();

        ViewHolder(View root) {
            mRoot = root;
        }

        /**
         * Finds each id once per row and caches the view. An id not in the row is searched again
         * on every call, because a cached null reads the same as a miss.
         */
        public View getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = mRoot.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }
}
