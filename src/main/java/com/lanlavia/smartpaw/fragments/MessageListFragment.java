/*
 * Shows the user's recent conversations in a swipe-menu list and keeps that list current.
 * onCreateView builds the list once, loads the contacts from SmartPawMessageImpl and registers a
 * broadcast receiver. Each matching broadcast reloads the whole list through updateRecentMsg,
 * which also switches between the list and an empty-state view. Tapping a row opens a chat screen,
 * chosen by whether the contact id is numeric. The swipe menu deletes a row after confirmation,
 * both locally and through the message service, and the receiver registered at view creation is
 * unregistered in onDestroy.
 */
package com.lanlavia.smartpaw.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.ChatActivity;
import com.lanlavia.smartpaw.activitys.SystemChatActivity;
import com.lanlavia.smartpaw.adapters.RecentMsgListAdapter;
import com.lanlavia.smartpaw.models.SmartPawMessageImpl;
import com.lanlavia.smartpaw.models.UserDetailsModel;
import com.lanlavia.smartpaw.sqlite.UserInfoDBUtil;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.widgets.CommonSwipMenuCreator;
import com.lanlavia.smartpaw.widgets.MySwipeMenuListView;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends Fragment {

    private static final String TAG = MessageListFragment.class.getSimpleName();

    /**
     * Inflated once and kept when the fragment's view is recreated, so the setup below runs once
     * per fragment instance; this is what keeps register paired with the single unregister in
     * onDestroy.
     */
    private View view;

    private MySwipeMenuListView lvMessages;

    private View mEmptyMsgView;

    private RecentMsgListAdapter adapter;

    /**
     * Set by setParentViewPager, which must be called before the first onCreateView because the
     * list reads this value only at creation.
     */
    private ViewPager mParentViewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {

            view = inflater.inflate(R.layout.fragment_message_list, null);

            mEmptyMsgView = view.findViewById(R.id.msg_empty);

            lvMessages = (MySwipeMenuListView) view.findViewById(R.id.lvMessages);

            // Starts empty; rows arrive asynchronously from updateRecentMsg.
            adapter = new RecentMsgListAdapter(getActivity(), new ArrayList<>());

            lvMessages.setAdapter(adapter);

            lvMessages.setNestedpParent(mParentViewPager);

            updateRecentMsg();

            register();

            initListener();

            lvMessages.setMenuCreator(new CommonSwipMenuCreator(getContext()));
            // Asks for confirmation and deletes only if the user confirms. The contact is looked
            // up when the menu is tapped, so a later reload does not change which contact is
            // deleted.
            lvMessages.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                    final RecentContact recentContact = (RecentContact) adapter.getItem(position);

                    DialogUtils.showConfirmDialog(getActivity(),
                            getString(R.string.sure_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteRecentMsg(recentContact);
                                }
                            });

                    // Returning false lets the list close the swipe menu after the tap.
                    return false;
                }
            });
        }

        return view;
    }

    public void setParentViewPager(ViewPager mViewPager) {
        mParentViewPager = mViewPager;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    private void initListener() {
        lvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A numeric contact id opens ChatActivity with an int "fuid", so "1234" gives
                // 1234. An id that fails to parse, such as "abc", falls into the catch and opens
                // SystemChatActivity with the id as a string instead.
                RecentContact mRecentContact = (RecentContact) adapter.getItem(position);

                if (mRecentContact != null) {

                    Intent intent = new Intent(getActivity(), ChatActivity.class);

                    try {

                        int fuid = Integer.parseInt(mRecentContact.getContactId());
                        intent.putExtra("fuid", fuid);

                    } catch (Exception e) {

                        intent = new Intent(getActivity(), SystemChatActivity.class);
                        intent.putExtra("fuid", mRecentContact.getContactId());
                    }

                    // The avatar is added only when the local user database has a record for this
                    // id; otherwise the chat opens without "icons".
                    UserDetailsModel userDetailsModel = UserInfoDBUtil.getInstance().getUserInfo(getContext(), mRecentContact.getContactId());

                    if (userDetailsModel != null) {
                        intent.putExtra("icons", userDetailsModel.icon);
                    }

                    startActivity(intent);
                }
            }
        });
    }

    private void unregister() {
        getActivity().unregisterReceiver(receiver);
    }

    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanlavia.smartpaw.action_recent_message_status");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Reacts to the recent-message status action set up in register by reloading every recent
     * contact, not by applying a per-item change.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals(intent.getAction(), "com.lanlavia.smartpaw.action_recent_message_status")) {
                updateRecentMsg();
            }
        }
    };

    /**
     * The callback replaces the adapter's whole list. A null or empty result hides the list and
     * shows the empty-state view, and any other result does the reverse.
     */
    private void updateRecentMsg() {

        SmartPawMessageImpl.getInstance().queryRecentContacts(new SmartPawMessageImpl.OnQueryRecentContactListener() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {

                if (adapter != null) {

                    adapter.updateList(result);

                    if (result == null || result.isEmpty()) {

                        lvMessages.setVisibility(View.GONE);

                        mEmptyMsgView.setVisibility(View.VISIBLE);

                    } else {

                        lvMessages.setVisibility(View.VISIBLE);

                        mEmptyMsgView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The row is removed from the adapter's list and redrawn before the message service is asked
     * to delete the contact, so it disappears without waiting for the service.
     */
    private void deleteRecentMsg(RecentContact recentContact) {

        List<RecentContact> list = adapter.getList();

        list.remove(recentContact);

        adapter.notifyDataSetChanged();

        SmartPawMessageImpl.getInstance().deleteRecentContact(recentContact);
    }
}
