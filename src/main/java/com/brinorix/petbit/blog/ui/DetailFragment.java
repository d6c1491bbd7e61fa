/*
 * Shows a blog's text content as one page of an AutoHeightViewPager. The host must call
 * setAutoHeightViewPager and pass the text as a "content" argument before the view is created.
 * onCreateView then reads that text and switches the empty-state layout on when the text is null
 * or empty. It also registers the inflated view with the pager under its position.
 */
package com.brinorix.petbit.blog.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.widgets.AutoHeightViewPager;

public class DetailFragment extends Fragment {

    private TextView mContentTv;
    private View view;
    private AutoHeightViewPager mAutoHeightViewPager;
    private int mPosition;

    /**
     * Must run before onCreateView, which dereferences mAutoHeightViewPager; position is the pager
     * slot this page's view is registered under.
     */
    public void setAutoHeightViewPager(AutoHeightViewPager autoHeightViewPager, int position) {
        this.mAutoHeightViewPager = autoHeightViewPager;
        this.mPosition = position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detail, null);
        mContentTv = (TextView) view.findViewById(R.id.content_tv);
        // getArguments() must be non-null here, so the fragment needs an arguments Bundle, even
        // one with no "content" key.
        String content = getArguments().getString("content");
        mContentTv.setText(content);
        // TextUtils.isEmpty is true for both null and "", so a missing key and blank text both
        // show the empty tip.
        updateEmptyView(view, TextUtils.isEmpty(content));
        // Passes the inflated view to the pager for this position, after the content and empty
        // state are set.
        mAutoHeightViewPager.setObjectForPosition(view, mPosition);
        return view;
    }


    private void updateEmptyView(View parentView, boolean isEmpty) {
        if (isEmpty) {
            parentView.findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
            TextView tipTv = ((TextView) parentView.findViewById(R.id.txtTips));
            tipTv.setText(getString(R.string.no_detail));
        } else {
            // Touches the visibility only when the layout is not already gone, so non-empty
            // content leaves an already hidden layout unchanged.
            if (parentView.findViewById(R.id.empty_layout).getVisibility() != View.GONE) {
                parentView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
            }
        }
    }

}
