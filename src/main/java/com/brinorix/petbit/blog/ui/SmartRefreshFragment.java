/*
 * Base fragment holding a SimpleListView with an empty-tip layout, where subclasses supply the tip
 * text. setAutoHeightViewPager must be called before the view is created, because onCreateView
 * registers its view with that pager at the stored position. An adapter can be given at any time:
 * it is kept in mAdapter and attached as soon as the list exists. finishRefresh then shows the
 * empty layout when the adapter has no items and hides it otherwise.
 */
package com.brinorix.petbit.blog.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.widgets.AutoHeightViewPager;
import com.lanlavia.smartpaw.widgets.SimpleListView;

public abstract class SmartRefreshFragment extends Fragment {
    private View mView;
    private SimpleListView mListView;
    private View mEmptyView;
    private String mTipStr;
    private int mPosition;
    private AutoHeightViewPager mAutoHeightViewPager;
    private BaseAdapter mAdapter;

    public void setAutoHeightViewPager(AutoHeightViewPager viewPager, int position) {
        mAutoHeightViewPager = viewPager;
        mPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_smart_refresh, null);
        mListView = (SimpleListView) mView.findViewById(R.id.lv);
        mTipStr = getEmptyTip();
        mEmptyView = mView.findViewById(R.id.empty_layout);
        TextView tipTv = (TextView) mEmptyView.findViewById(R.id.txtTips);
        tipTv.setText(mTipStr);
        // Fails if setAutoHeightViewPager was not called first.
        mAutoHeightViewPager.setObjectForPosition(mView, mPosition);
        // Attaches an adapter that arrived before the list existed and syncs the empty layout with
        // its count.
        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
            finishRefresh();
        }
        return mView;
    }

    protected abstract String getEmptyTip();

    /**
     * An adapter given before onCreateView has created the list is set there.
     */
    public void setListAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter(adapter);
        }
    }

    /**
     * Does nothing until both the list and its adapter exist. For example, an adapter with 0 items
     * shows the empty layout, and one with 3 items hides it. Visibility is set only when it
     * changes.
     */
    public void finishRefresh() {
        if (mListView != null && mListView.getAdapter() != null) {
            int visibility = (mListView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
            if (mEmptyView.getVisibility() != visibility) {
                mEmptyView.setVisibility(visibility);
            }
        }
    }
}
