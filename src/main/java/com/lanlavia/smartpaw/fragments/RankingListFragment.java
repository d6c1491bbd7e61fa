/*
 * Lists one ranking in a ListView, through the inner RankAdapter over the shared items list.
 * onCreateView reads the arguments, gets IRankManager from ARouter and starts the first load. Each
 * successful reply rebuilds items with the caller's own rows first, flagged isMine, and show()
 * then updates the list and the empty text. Tapping a row's like text calls likePet and updates
 * every row with the same pid. onResume and onPause maintain visible for isFragmentVisible.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.rank.module.IRankManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.RankingDataModel;
import com.lanlavia.smartpaw.models.RankingItemModel;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the ranking: the nationwide ranking of the day, or the friends' ranking of the pet in "pid"
 * (arguments "title", "isNationwide", "pid"). The caller's own entries come first; a row's like count
 * likes that pet, or takes the like back.
 */
public class RankingListFragment extends Fragment {

    /**
     * Fixed first argument to listFriendsRank; the nationwide ranking does not use it.
     */
    private static final int FRIENDS_LEN = 50;

    private IRankManager rankManager;
    private boolean isNationwide;
    private int pid;
    /**
     * True only between onResume and onPause.
     */
    private boolean visible;

    private ListView rankList;
    private TextView txtEmpty;
    private final List<RankingItemModel> items = new ArrayList<>();
    private RankAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list, container, false);
        Bundle args = getArguments();
        // With no arguments at all this is false, giving the friends ranking. With arguments but
        // no "isNationwide" key, the default true gives the nationwide ranking.
        isNationwide = args != null && args.getBoolean("isNationwide", true);
        // Without a "pid" argument the friends ranking is asked for pid 0.
        pid = args != null ? args.getInt("pid", 0) : 0;
        rankManager = ARouter.getInstance().navigation(IRankManager.class, true);
        rankList = view.findViewById(R.id.rankList);
        txtEmpty = view.findViewById(R.id.txtEmpty);
        adapter = new RankAdapter();
        rankList.setAdapter(adapter);
        requestNetworkData(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    public boolean isFragmentVisible() {
        // Both conditions must hold: the fragment is resumed and its user-visible hint is set, as
        // a pager sets it for the shown page.
        return visible && getUserVisibleHint();
    }

    /** Loads the ranking again; refresh is true when something (a new like) changed it. */
    public void requestNetworkData(boolean refresh) {
        // Before onCreateView the manager is null, so a call here does nothing.
        if (rankManager == null) {
            return;
        }
        CallBack<RankingDataModel> listed = new CallBack<RankingDataModel>() {
            @Override
            public void onSuccess(RankingDataModel response) {
                // items is rebuilt from scratch. With 1 own row and 20 others the list holds 21
                // rows, and only the first is flagged isMine.
                items.clear();
                if (response.mine != null) {
                    for (RankingItemModel mine : response.mine) {
                        mine.isMine = true;
                        items.add(mine);
                    }
                }
                if (response.data != null) {
                    items.addAll(response.data);
                }
                show();
            }

            @Override
            public void onError(String message) {
                // On error the old rows stay, and show() only refreshes the list and the empty
                // text.
                show();
            }
        };
        if (isNationwide) {
            rankManager.listNationwideRank(0, listed);
        } else {
            rankManager.listFriendsRank(FRIENDS_LEN, 1, pid, listed);
        }
    }

    private void show() {
        // Without a view the adapter and empty text are left alone, though items has already
        // changed.
        if (getView() == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        txtEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void like(final RankingItemModel item) {
        // Only the string "1" counts as liked; null or "0" do not. A liked row sends 0 to take the
        // like back, and any other row sends 1.
        final boolean liked = "1".equals(item.i_like);
        rankManager.likePet(item.pid, liked ? 0 : 1, new CallBack<LikeModel>() {
            @Override
            public void onSuccess(LikeModel response) {
                // Every row with the same pid is updated, because a pet can appear both among the
                // caller's rows and in the ranking. The count comes from the server's totalCount,
                // not from a local plus or minus one.
                for (RankingItemModel same : items) {
                    // Rows with a null pid never match and keep their old state.
                    if (same.pid != null && same.pid.equals(item.pid)) {
                        same.i_like = liked ? "0" : "1";
                        same.like_count = String.valueOf(response.totalCount);
                    }
                }
                show();
            }

            @Override
            public void onError(String message) {
                if (getContext() != null) {
                    ToastUtil.showShort(getContext(), message);
                }
            }
        });
    }

    /**
     * Reads items directly, so any change to items needs notifyDataSetChanged, which show() does.
     */
    private class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, because the rows carry no other id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are rebound in full below, including a new click listener, so a
                // reused row never likes the pet it showed before.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_list_item, parent, false);
            }
            final RankingItemModel item = items.get(position);
            ((TextView) convertView.findViewById(R.id.txtRank)).setText(item.rank);
            ((TextView) convertView.findViewById(R.id.txtName)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.txtDistance)).setText(getString(R.string.rank_distance_str, item.distance));
            TextView txtLike = convertView.findViewById(R.id.txtLike);
            // A filled heart marks a liked pet, and a null count shows as "0".
            txtLike.setText((("1".equals(item.i_like)) ? "♥ " : "♡ ") + (item.like_count == null ? "0" : item.like_count));
            txtLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    like(item);
                }
            });
            return convertView;
        }
    }
}
