/*
 * GridView that shows the emoticons of one set, seven per row, through an inline adapter that
 * reads the emoticons field. setEmoticonSet swaps that field, refreshes the adapter and then tells
 * each IView listener the new position. The adapter also notifies listeners each time a cell is
 * bound, and the click listener notifies them of taps. Listener lists are copied before each
 * notification, so a listener may add another while it is being called.
 */
package com.yf.smart.smartpawkeyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.yf.smart.smartpawkeyboard.bean.EmoticonBean;
import com.yf.smart.smartpawkeyboard.bean.EmoticonSetBean;
import com.yf.smart.smartpawkeyboard.view.I.IView;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of the chosen set in a grid; a tap on one is told to the IView listeners.
 */
public class EmoticonsPageView extends GridView {

    private final List<IView> listeners = new ArrayList<>();
    /**
     * Points at the chosen set's own list, not a copy, so edits to that list appear after the next
     * refresh.
     */
    private List<EmoticonBean> emoticons = new ArrayList<>();

    public EmoticonsPageView(Context context) {
        this(context, null);
    }

    public EmoticonsPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when it is an ImageView and otherwise builds a new one.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                // Cell of 40 dp, truncated to pixels: on a density-3 screen this is 120 px.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                view.setImageResource(emoticons.get(position).getIcon());
                // The tag text also serves as the cell's accessibility description.
                view.setContentDescription(emoticons.get(position).getContent());
                // Fires on every bind, so scrolling back over a cell notifies listeners again for
                // the same emoticon.
                for (IView l : new ArrayList<>(listeners)) {
                    l.onItemDisplay(emoticons.get(position));
                }
                return view;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (IView l : new ArrayList<>(listeners)) {
                    // The grid has no header views, so position indexes emoticons directly.
                    l.onItemClick(emoticons.get(position));
                }
            }
        });
    }

    public void addIViewListener(IView listener) {
        listeners.add(listener);
    }

    /** Shows the set at position. */
    public void setEmoticonSet(List<EmoticonSetBean> sets, int position) {
        // A position past the end shows an empty page, yet listeners are still told that position;
        // a negative position makes sets.get throw.
        emoticons = position < sets.size() ? sets.get(position).getEmoticonList() : new ArrayList<EmoticonBean>();
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        for (IView l : new ArrayList<>(listeners)) {
            l.onPageChangeTo(position);
        }
    }
}
