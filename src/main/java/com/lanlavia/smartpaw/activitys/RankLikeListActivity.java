/*
 * Shows the names of those who liked the user's pets in the ranking, for the pet given by the
 * "pid" extra. onCreate clears the stored count of new likes, then asks the rank module for the
 * likes and fills a plain text list from the callback. If nothing comes back, or the call fails,
 * the empty notice shows.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.rank.module.IRankManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.RankingLikeDataModel;
import com.lanlavia.smartpaw.struct.FragmentActivityBase;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Who liked the user's pets in the ranking, the latest first. Opening it reads the new likes.
 */
public class RankLikeListActivity extends FragmentActivityBase {

    /**
     * Passed as the first argument of listLikeList, and the same on every call.
     */
    private static final int LEN = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_like_list);
        findViewById(R.id.imgLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ListView likeList = findViewById(R.id.likeList);
        final TextView txtEmpty = findViewById(R.id.txtEmpty);
        // The count goes to zero before the request is made, so it is cleared even when the load
        // fails.
        SharedPreferencesUtil.saveRankLikeMessageCount(this, 0);
        IRankManager rankManager = ARouter.getInstance().navigation(IRankManager.class, true);
        // With no "pid" extra the id sent is 0.
        rankManager.listLikeList(LEN, getIntent().getIntExtra("pid", 0), new CallBack<List<RankingLikeDataModel.ListDataBean>>() {
            @Override
            public void onSuccess(List<RankingLikeDataModel.ListDataBean> response) {
                List<String> names = new ArrayList<>();
                // A null response is handled like an empty one: the list gets an empty adapter and
                // txtEmpty shows.
                if (response != null) {
                    for (RankingLikeDataModel.ListDataBean liker : response) {
                        names.add(liker.username);
                    }
                }
                likeList.setAdapter(new ArrayAdapter<>(RankLikeListActivity.this, android.R.layout.simple_list_item_1, names));
                txtEmpty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                // The list keeps whatever adapter it had (none on first load); only the notice
                // changes.
                txtEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
