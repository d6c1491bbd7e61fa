/*
 * Subclasses SmartRefreshFragment only to supply the no-comment string as its empty-state tip.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.R;

public class BlogCommentFragment extends SmartRefreshFragment {

    @Override
    protected String getEmptyTip() {
        return getString(R.string.no_comment);
    }
}
