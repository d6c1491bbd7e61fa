/*
 * Builds the friends screen once per fragment instance and reuses that root view whenever the view
 * is recreated. Friend data does not come from this class directly: it registers itself with the
 * friend manager, asks it to refresh, and then redraws in onChanged. New-friend requests are
 * loaded once and drawn as inflated rows inside lilRequests. Each row's accept button calls answer
 * and removes only its own row on success. The listener registered on first creation is removed in
 * onDestroy.
 */
package com.lanlavia.smartpaw.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.friend.moudle.IFriendManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.FriendListAdapter;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.manager.NewFriendMsgManager;
import com.lanlavia.smartpaw.models.FriendModel;
import com.lanlavia.smartpaw.models.FriendRequestListResponseModel;
import com.lanlavia.smartpaw.models.FriendRequestMsgModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends page of FriendActivity: the friends by index letter, the new-friend requests (each accepted with
 * its button; once listed they are marked read, here and on the server), and adding a friend by his user id.
 */
public class FriendListFragment extends Fragment implements IFriendManager.OnFriendChangeListener {

    /**
     * Obtained through ARouter on the first onCreateView. It stays null before then, which is why
     * onDestroy checks it.
     */
    private IFriendManager friendManager;
    private FriendListAdapter adapter;
    private LinearLayout lilRequests;
    /**
     * Cached root view. Because it is reused, listener registration and the first loads run only
     * once per instance, not on every view recreation.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_friend_list, container, false);
            friendManager = ARouter.getInstance().navigation(IFriendManager.class, true);
            lilRequests = view.findViewById(R.id.lilRequests);
            PinnedSectionListView list = view.findViewById(R.id.lvFriends);
            // Starts empty; rows only appear once the manager calls onChanged.
            adapter = new FriendListAdapter(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1,
                    new ArrayList<FriendModel>());
            list.setAdapter(adapter);
            final EditText edtFriendId = view.findViewById(R.id.edtFriendId);
            view.findViewById(R.id.btnAddFriend).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = edtFriendId.getText().toString().trim();
                    // isDigitsOnly accepts an empty string, so the emptiness test is what rejects
                    // a blank field. After trimming, "  42 " becomes "42", while "4 2" or "-42"
                    // fails the digit test.
                    if (TextUtils.isDigitsOnly(id) && !id.isEmpty()) {
                        try {
                            // "99999999999" passes the digit test but overflows int, so parseInt
                            // throws before setText runs. The typed text is therefore kept.
                            addFriend(Integer.parseInt(id));
                            edtFriendId.setText("");
                        } catch (NumberFormatException e) {
                            // too many digits for a user id; ignored like any other invalid input
                        }
                    }
                }
            });
            // Registering before refreshFriendList makes sure the refreshed list reaches
            // onChanged.
            friendManager.addFriendChangeListener(this);
            friendManager.refreshFriendList();
            loadRequests();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (friendManager != null) {
            // This pairs with the one-time registration. The listener stays attached while the
            // cached view is detached, because the adapter it feeds outlives the view.
            friendManager.removeFriendChangeListener(this);
        }
    }

    @Override
    public void onChanged(List<FriendModel> friendModels) {
        // A null list is treated as empty, so the adapter clears instead of keeping stale friends.
        List<FriendModel> friends = friendModels != null ? friendModels : new ArrayList<FriendModel>();
        adapter.updateData(friends);
    }

    private void addFriend(int uid) {
        // The callback only shows a toast. getContext is checked because the reply can arrive
        // after the fragment is detached.
        friendManager.addFriend(uid, 0, "", new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel response) {
                if (getContext() != null) {
                    ToastUtil.showShort(getContext(), R.string.friend_request_sent_str);
                }
            }

            @Override
            public void onError(String message) {
                if (getContext() != null) {
                    ToastUtil.showShort(getContext(), message);
                }
            }
        });
    }

    private void loadRequests() {
        // On error nothing changes: the request rows stay as they were and the new-friend state is
        // not marked read.
        friendManager.getFriendRequestList(new CallBack<FriendRequestListResponseModel>() {
            @Override
            public void onSuccess(FriendRequestListResponseModel response) {
                showRequests(response.data);
                // The request is marked read only after a successful load, both in preferences and
                // in NewFriendMsgManager. This happens even if showRequests skipped drawing.
                SharedPreferencesUtil.saveNewFriendRead(getActivity(), true);
                NewFriendMsgManager.getInstance().hasReadNewFriendMsg();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    private void showRequests(List<FriendRequestMsgModel> requests) {
        // A reply that arrives while the fragment has no view draws nothing.
        if (getView() == null) {
            return;
        }
        // Old rows are removed first, so a reload never duplicates requests. A null list leaves
        // the section empty.
        lilRequests.removeAllViews();
        if (requests == null) {
            return;
        }
        for (final FriendRequestMsgModel request : requests) {
            // The row is inflated unattached and added at the end of the loop. It is captured so
            // its own accept callback can remove it. The name falls back to the uid when the
            // username is empty, e.g. uid 42 shows "42".
            final View row = LayoutInflater.from(getContext()).inflate(R.layout.friend_request_item, lilRequests, false);
            ((TextView) row.findViewById(R.id.txtName)).setText(
                    TextUtils.isEmpty(request.username) ? String.valueOf(request.uid) : request.username);
            Button accept = row.findViewById(R.id.btnAccept);
            accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendModel friend = new FriendModel();
                    friend.uid = request.uid;
                    friend.username = request.username;
                    // The request id identifies the request, and the uid plus a FriendModel built
                    // from the request describe the new friend.
                    friendManager.answer(request.id, request.uid, friend, new CallBack<NetResultBaseModel>() {
                        @Override
                        public void onSuccess(NetResultBaseModel response) {
                            // Removing the row by reference works wherever it sits, even after
                            // other rows have already been removed.
                            lilRequests.removeView(row);
                        }

                        @Override
                        public void onError(String message) {
                            if (getContext() != null) {
                                ToastUtil.showShort(getContext(), message);
                            }
                        }
                    });
                }
            });
            lilRequests.addView(row);
        }
    }
}
