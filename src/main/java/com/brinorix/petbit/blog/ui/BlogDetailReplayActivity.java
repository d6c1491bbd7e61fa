/*
 * The page reads nothing itself: initWidgets builds the views and then binds the presenter, which
 * pushes the content, author, like state and replies back through the IBlogDetailReplayPage
 * methods. Replies are held twice, as Comment objects for taps and as their text in a plain list
 * adapter. updateCommentList keeps both in the same order, so a tapped position finds its comment.
 * onClick reads the like state from the like view's tag and asks for the opposite.
 */
package com.brinorix.petbit.blog.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.brinorix.petbit.blog.presenter.IBlogDetailReplayPresenter;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.textwatcher.CharLimitTextWatcher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the comment the blog detail page chose (handed over through the blog manager):
 * the comment with its author, its likes, its replies; the user replies, likes the comment and
 * deletes an own reply by tapping it.
 */
public class BlogDetailReplayActivity extends ActivityBase implements IBlogDetailReplayPage {

    @Autowired(singleInstance = false)
    protected IBlogDetailReplayPresenter mPresenter;

    private ImageView mHeadIv;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mLikeTv;
    private TextView mCountTv;
    private EditText mReplayEt;
    private ArrayAdapter<String> mAdapter;
    /**
     * Kept in the same order as the adapter's strings, so a list position maps straight to its
     * Comment.
     */
    private final List<Comment> mReplies = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blog_detail_replay;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTitleView().setText(R.string.replay);
        mHeadIv = (ImageView) findViewById(R.id.replay_head_iv);
        mNameTv = (TextView) findViewById(R.id.replay_name_tv);
        mContentTv = (TextView) findViewById(R.id.replay_content_tv);
        mLikeTv = (TextView) findViewById(R.id.replay_like_tv);
        mCountTv = (TextView) findViewById(R.id.replay_count_tv);
        mReplayEt = (EditText) findViewById(R.id.replay_et);
        // Replies are limited to 140 characters while typing.
        mReplayEt.addTextChangedListener(new CharLimitTextWatcher(this, mReplayEt, 140));
        ListView listView = (ListView) findViewById(R.id.replay_lv);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mReplies, which matches the row because updateCommentList
                // fills mReplies and the adapter together.
                final Comment reply = mReplies.get(position);
                // Only the user's own replies offer the delete choice; taps on other people's
                // replies do nothing.
                if (reply.uid == mPresenter.getUserId()) {
                    DialogUtils.showBottomWindow(BlogDetailReplayActivity.this, getString(R.string.delete_str), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.deleteComment(reply);
                        }
                    });
                }
            }
        });
        // The like view starts as not liked; only the answer to a like request changes it.
        BlogDetailActivity.updateLikeView(this, mLikeTv, false);
        // Binding comes last because the presenter's setPage calls straight back into the views
        // found above, such as the content text.
        mPresenter.setPage(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        mLikeTv.setOnClickListener(this);
        findViewById(R.id.replay_send_btn).setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleBar.getLeftImage()) {
            finish();
        } else if (v.getId() == R.id.replay_like_tv) {
            // The tag must hold a Boolean by now; the request asks for the opposite of the state
            // shown.
            mPresenter.like(!(boolean) mLikeTv.getTag());
        } else if (v.getId() == R.id.replay_send_btn) {
            String text = mReplayEt.getText().toString();
            // Empty or whitespace-only text is not sent; text that is sent keeps its own spaces.
            if (!TextUtils.isEmpty(text.trim())) {
                mPresenter.comment(text);
                // The field is cleared at once, before the server answers.
                mReplayEt.setText("");
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void updateLikeStatus(boolean like, int likeNum) {
        BlogDetailActivity.updateLikeView(this, mLikeTv, like);
        mLikeTv.setText(String.valueOf(likeNum));
    }

    @Override
    public void updateCommentList(List<Comment> commentList) {
        mReplies.clear();
        mReplies.addAll(commentList);
        // The adapter shows only each reply's text; ArrayAdapter.add notifies the list on each
        // call.
        mAdapter.clear();
        for (Comment reply : commentList) {
            mAdapter.add(reply.content);
        }
    }

    @Override
    public void updateContent(String content) {
        mContentTv.setText(content);
    }

    @Override
    public void updateReplayCount(int size) {
        // The number of loaded replies is formatted into the string resource; for example, 20
        // loaded replies put 20 into the text.
        mCountTv.setText(getString(R.string.comment_reply_count, size));
    }

    @Override
    public void updateUserInfo(String username, String userAvatar, int replayId, int userPrivilege) {
        mNameTv.setText(username);
        // Without a picture address the head view keeps whatever image it already had.
        if (!TextUtils.isEmpty(userAvatar)) {
            ImageLoader.getInstance().displayImage(userAvatar, mHeadIv, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
        }
    }

    @Override
    public Intent getActivityIntent() {
        return getIntent();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void showLoadingDialog() {
        showLoading("");
    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }
}
