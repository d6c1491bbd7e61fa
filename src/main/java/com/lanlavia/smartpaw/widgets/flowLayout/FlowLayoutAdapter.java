/*
 * Backs a FlowLayout with a list of strings and a set of checked strings. Each view is a fresh
 * TextView showing its string, marked selected when that string is in the checked set, so the
 * layout's selected state shows checked labels. Every change calls notifyDataSetChanged, which
 * makes the FlowLayout rebuild all its labels.
 */
package com.lanlavia.smartpaw.widgets.flowLayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Labels for a FlowLayout: each one a TextView inflated from the given layout. The labels that are
 * checked show as selected.
 */
public class FlowLayoutAdapter extends BaseAdapter {

    private final Context mContext;
    private final int mLayoutId;
    private List<String> mList;
    /**
     * Checked labels are kept by text, not position, so duplicate strings check together and a
     * check survives updateData while the string is still in the list.
     */
    private final Set<String> mChecked = new LinkedHashSet<>();

    public FlowLayoutAdapter(Context context, int layoutId, List<String> list) {
        mContext = context;
        mLayoutId = layoutId;
        mList = list;
    }

    public void updateData(List<String> list) {
        // Copies the list, so later changes to the caller's list are not seen here.
        mList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setChecked(List<String> checked) {
        mChecked.clear();
        mChecked.addAll(checked);
        notifyDataSetChanged();
    }

    /** Checks the label at this position, or unchecks it when it was checked. */
    public void toggle(int position) {
        String label = mList.get(position);
        // remove returns false when the label was not checked, and in that case it is added
        // instead.
        if (!mChecked.remove(label)) {
            mChecked.add(label);
        }
        notifyDataSetChanged();
    }

    /** The checked labels, in the order they were checked. */
    public List<String> getChecked() {
        return new ArrayList<>(mChecked);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        view.setText(mList.get(position));
        view.setSelected(mChecked.contains(mList.get(position)));
        return view;
    }
}
