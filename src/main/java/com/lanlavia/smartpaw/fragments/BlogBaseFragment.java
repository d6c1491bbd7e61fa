package com.lanlavia.smartpaw.fragments;

import com.lanlavia.smartpaw.struct.FragmentBase;

/**
 * Base for fragments that can be asked to refresh themselves at a given page index.
 */
public abstract class BlogBaseFragment extends FragmentBase {

    public abstract void autoRefresh(int pageIndex);
}
