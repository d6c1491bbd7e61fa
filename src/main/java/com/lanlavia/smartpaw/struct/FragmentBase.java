/*
 * Fills the fragment's @Autowired fields in onCreate and forwards each change of the user-visible
 * hint to onFragmentVisibleChange, which does nothing unless a subclass overrides it.
 */
package com.lanlavia.smartpaw.struct;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Base of the native fragments: injects the fragment's @Autowired fields.
 */
public class FragmentBase extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onCreate and before the views exist, so overrides must not
        // assume either.
        onFragmentVisibleChange(isVisibleToUser);
    }

    /** The fragment became visible to the user, or stopped being visible (a pager's tab). */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
