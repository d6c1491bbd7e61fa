package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.PetCirclePagerAdapter;
import com.lanlavia.smartpaw.widgets.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The pet circle tab of the main screen: the circle's blogs in four tabs (new, hot, nearby, friends); the tab
 * turned to loads its list anew.
 */
public class PetCircleTabFragment extends Fragment {

    /** The tabs' titles, in the order of the pages. */
    public static final String[] titles = {
            SmartPawApplication.getInstance().getString(R.string.new_str),
            SmartPawApplication.getInstance().getString(R.string.hot_str),
            SmartPawApplication.getInstance().getString(R.string.nearby_str),
            SmartPawApplication.getInstance().getString(R.string.friend_str)
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_circle_tab, container, false);
        final List<BlogBaseFragment> fragments = new ArrayList<>();
        fragments.add(new BlogNewFragment());
        fragments.add(new BlogHotFragment());
        fragments.add(new BlogNearbyFragment());
        fragments.add(new BlogFriendFragment());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPagerBlog);
        viewPager.setAdapter(new PetCirclePagerAdapter(getChildFragmentManager(), fragments));
        SmartTabLayout tabs = (SmartTabLayout) view.findViewById(R.id.viewpagertab);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragments.get(position).autoRefresh();
            }
        });
        return view;
    }
}
