/*
 * Shows two ranking lists, nationwide and friends, as pages of a ViewPager that both a tab strip
 * and a radio group can switch; each page is a RankingListFragment given the same "pid" from the
 * launching intent. The activity listens on EventBus for NewRankLikeEvent. On each event it
 * rereads the stored like-message count, shows a tip that opens the like list, and asks the
 * visible page to reload. The adapter keeps its list in step with the fragments the
 * FragmentManager actually attaches, so that refresh reaches the live page.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.fragments.RankingListFragment;
import com.lanlavia.smartpaw.models.event.NewRankLikeEvent;
import com.lanlavia.smartpaw.struct.FragmentActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.widgets.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜
 */

public class RankingListActivity extends FragmentActivityBase implements View.OnClickListener {

    private SmartTabLayout viewpagertab;
    private ViewPager viewPager;

    private List<RankingListFragment> fragments = new ArrayList<>();
    private RankingPagerAdapter rankingPagerAdapter;
    private RadioGroup radioGroup;
    private TextView mLikeTipView;
    private ImageView helpIv;

    /**
     * Read from the "pid" extra (0 when missing) and passed unchanged to both pages.
     */
    private int mCurrentPid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        mCurrentPid = getIntent().getIntExtra("pid", 0);
        initView();
        // Registered after initView so the views and adapter are set when events arrive;
        // unregistered in onDestroy before the base cleanup.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        viewpagertab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mLikeTipView = (TextView) findViewById(R.id.mLikeTipView);
        helpIv = (ImageView) findViewById(R.id.helpIv);
        helpIv.setOnClickListener(this);

        // Page 0 is the nationwide list and page 1 below is the friends list; the radio group
        // handler relies on this order.
        RankingListFragment rankingListFragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.nationwide_ranking_list));
        bundle.putBoolean("isNationwide", true);
        bundle.putInt("pid", mCurrentPid);
        rankingListFragment.setArguments(bundle);
        fragments.add(rankingListFragment);

        RankingListFragment rankingListFragment1 = new RankingListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("title", getString(R.string.friends_ranking_list));
        bundle1.putBoolean("isNationwide", false);
        bundle1.putInt("pid", mCurrentPid);
        rankingListFragment1.setArguments(bundle1);
        fragments.add(rankingListFragment1);

        rankingPagerAdapter = new RankingPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(rankingPagerAdapter);
        viewpagertab.setViewPager(viewPager);

        findViewById(R.id.imgLeft).setOnClickListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.rankingRadioGroup);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The nationwide button selects page 0, and any other checked id selects page 1.
                if (checkedId == R.id.txtNationwideRanking) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        // A count saved before this screen opened shows the tip at once; a count of 0 leaves the
        // tip as the layout defines it.
        final int messageCount = SharedPreferencesUtil.getRankLikeMessageCount(this);
        if (messageCount > 0)
            updateBlogMsgView(messageCount);

    }

    //检查是否有红点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewRankLikeMessageEvent(NewRankLikeEvent newRankLikeEvent) {
        // The count comes from SharedPreferences, not from the event, and a count of 0 does not
        // hide a tip already shown.
        final int messageCount = SharedPreferencesUtil.getRankLikeMessageCount(this);
        Log.i("rank_test99","Ranking updateDataRedDotVisibility.messageCount:"+messageCount);
        if (messageCount > 0) {
            updateBlogMsgView(messageCount);
        }

        // Only the current page reloads, and only while it reports itself visible; the other page
        // is not refreshed here.
        if (rankingPagerAdapter != null) {
            RankingListFragment curFragment = rankingPagerAdapter.getItem(viewPager.getCurrentItem());
            if (curFragment.isFragmentVisible()) {
                curFragment.requestNetworkData(true);
            }
        }
    }

    private void updateBlogMsgView(int msgCount) {
        if (msgCount > 0) {
            mLikeTipView.setVisibility(View.VISIBLE);
        } else {
            mLikeTipView.setVisibility(View.GONE);
        }
        // Tapping the tip hides it and opens RankLikeListActivity; the stored count is not changed
        // here.
        mLikeTipView.setText(getString(R.string.receiver_msg_count_str, msgCount));
        mLikeTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLikeTipView.setVisibility(View.GONE);
                Intent intent = new Intent(v.getContext(), RankLikeListActivity.class);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.helpIv:
                // Opens the ranking rules page in the in-app web view with the "report" flag off.
                Intent intent = new Intent(this, BaseWebViewActivity.class);
                intent.putExtra("title", getString(R.string.ranking_instruction_str));
                intent.putExtra("url", "http://app.example/frontend/web/static/rank_protocol.html");
                intent.putExtra("report", false);
                startActivity(intent);
                break;
        }
    }

    public static class RankingPagerAdapter extends FragmentPagerAdapter {

        private List<RankingListFragment> list;

        public RankingPagerAdapter(FragmentManager fm, List<RankingListFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public RankingListFragment getItem(int arg0) {
            // Returns null for an empty list; an index outside a non-empty list throws.
            return (list == null || list.size() <= 0) ? null : list.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is recreated, the FragmentManager may return a restored fragment
            // instead of the one built in initView; writing it into the list makes getItem return
            // the attached instance.
            RankingListFragment fragment = (RankingListFragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return (list == null || list.size() <= 0) ? 0 : list.size();
        }
    }

}
