/*
 * Supplies BlogBaseFragment pages to a ViewPager from the list it is given, taking each tab title
 * by position from PetCircleTabFragment.titles.
 */
package com.lanlavia.smartpaw.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanlavia.smartpaw.fragments.BlogBaseFragment;
import com.lanlavia.smartpaw.fragments.PetCircleTabFragment;

import java.util.List;

public class PetCirclePagerAdapter extends FragmentPagerAdapter {

    private List<BlogBaseFragment> list;

    public PetCirclePagerAdapter(FragmentManager fm, List<BlogBaseFragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public BlogBaseFragment getItem(final int index) {
        // A null or empty list gives no page, matching getCount returning 0.
        if (list == null || list.size() <= 0) {
            return null;
        }

        return list.get(index);
    }

    @Override
    public int getCount() {
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return list.size() ;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // titles needs at least as many entries as there are pages, or this index goes out of
        // bounds.
        return PetCircleTabFragment.titles[position];
    }
}
