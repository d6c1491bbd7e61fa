/*
 * Subclasses SmartRefreshFragment only to supply the no-like string as its empty-state tip.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.R;

public class BlogLikeFragment extends SmartRefreshFragment {

    @Override
    protected String getEmptyTip() {
        return getString(R.string.no_like);
    }

}
