/*
 * Lists blog messages in two-line platform rows and leaves loading, clearing and read marks to the
 * presenter. initWidgets builds an ArrayAdapter over an empty list, binds the presenter, requests
 * the messages with argument 0 and asks for the clear. The presenter answers through showBlog,
 * which replaces the whole list. A tap forwards the message id to readBlogMsg; the list itself
 * does not change on a tap.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.blog.presenter.IBlogMessageListPresenter;
import com.brinorix.petbit.blog.ui.IBlogMessageListPage;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.BlogMessageModel;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DateUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the user's pet circle (likes and comments on the user's blogs), newest first. Opening the list
 * clears the new-message count; a tapped message is marked read.
 */
public class MyPetCircleMessageListActivity extends ActivityBase implements IBlogMessageListPage {

    @Autowired(singleInstance = false)
    protected IBlogMessageListPresenter blogMessageListPresenter;

    /**
     * Backed by its own ArrayList, so clear and addAll in showBlog never touch the presenter's
     * list. Both calls notify the ListView.
     */
    private ArrayAdapter<BlogMessageModel> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_pet_circle_message_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.blog_message_str);
        ListView lvList = (ListView) findViewById(R.id.lvList);
        adapter = new ArrayAdapter<BlogMessageModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<BlogMessageModel>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The super call inflates or reuses a simple_list_item_2 row and writes the item's
                // toString into text1. The next lines overwrite that with the content and the
                // formatted time.
                View row = super.getView(position, convertView, parent);
                BlogMessageModel message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(message.content);
                ((TextView) row.findViewById(android.R.id.text2)).setText(DateUtil.getTimeForUnixTime(message.time));
                return row;
            }
        };
        lvList.setAdapter(adapter);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem uses the tapped row's position; no header is added to the list, so the
                // position matches the adapter index.
                blogMessageListPresenter.readBlogMsg(adapter.getItem(position).id);
            }
        });
        blogMessageListPresenter.setPage(this);
        // Both requests run after setPage, so their results can reach showBlog.
        blogMessageListPresenter.requestMessageBlog(0);
        blogMessageListPresenter.requestMessageClear();
    }

    @Override
    public void showBlog(List<BlogMessageModel> modelList) {
        adapter.clear();
        // A null list leaves the adapter empty after the clear, so no stale rows remain.
        if (modelList != null) {
            adapter.addAll(modelList);
        }
    }

    @Override
    public void stopRefresh() {
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Compares the view itself rather than its id; only the back arrow has this listener.
        if (v == mTitleBar.getLeftImage()) {
            finish();
        }
    }

    @Override
    public void showToast(String str) {
        ToastUtil.showShort(this, str);
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void hideLoadingDialog() {
    }
}
