/*
 * Fills each comment row from a list the caller can swap with updateData, and looks up author
 * names lazily. getView asks userName for each uid. userName starts at most one server lookup per
 * uid and redraws the whole list when a name arrives. Every tap is passed to the one listener with
 * the Comment the row showed, so the owner decides what a like, reply or row tap does. The like
 * view carries a keyed tag that names the comment it shows, so a reused row is reset before it
 * shows a different comment.
 */
package com.brinorix.petbit.blog.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.blog.ui.BlogDetailActivity;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.lanlavia.smartpaw.utils.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a blog, each with its author, time, text, a like button and the count of its
 * replies. Tapping a comment, its like button or its replies goes to the listener.
 */
public class CommentAdapter extends BaseAdapter {

    public interface ICommentAdapterListener {
        void onCommendClick(Comment comment);

        /** likeTv carries the row's like state as its Boolean tag. */
        void onLikeClick(TextView likeTv, Comment comment);

        void gotoDetailReplayActivity(Comment comment);
    }

    private final Context mContext;
    private final int mLayoutId;
    private List<Comment> mComments;
    private final ICommentAdapterListener mListener;
    /** The authors' names by uid, each asked of the server once. */
    private final Map<Integer, String> mNames = new HashMap<>();

    public CommentAdapter(Context context, int layoutId, List<Comment> comments, ICommentAdapterListener listener) {
        mContext = context;
        mLayoutId = layoutId;
        mComments = comments;
        mListener = listener;
    }

    /**
     * Keeps the given list itself and redraws. Changes made later to that same list show on the
     * next redraw.
     */
    public void updateData(List<Comment> comments) {
        mComments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem or getView for a row of
        // it.
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused, so every field below is rewritten on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        }
        final Comment comment = mComments.get(position);
        ((TextView) convertView.findViewById(R.id.comment_user_tv)).setText(userName(comment.uid));
        ((TextView) convertView.findViewById(R.id.comment_time_tv)).setText(DateUtil.getTimeForUnixTime(comment.time));
        ((TextView) convertView.findViewById(R.id.comment_content_tv)).setText(comment.content);
        final TextView likeTv = (TextView) convertView.findViewById(R.id.comment_like_tv);
        // The like view is reset when it has no Boolean like state yet, or when its keyed tag
        // names another comment, as in a reused row. Otherwise the state the listener left on it
        // is kept.
        if (!(likeTv.getTag() instanceof Boolean) || likeTv.getTag(R.id.comment_like_tv) != comment) {
            BlogDetailActivity.updateLikeView(mContext, likeTv, false);
            // Shows a single space as the like text after the reset.
            likeTv.setText(" ");
            // Records which comment this like view now shows, so the next getView for the same
            // comment skips the reset.
            likeTv.setTag(R.id.comment_like_tv, comment);
        }
        // The click handlers capture the final comment of this call, so a reused row reports the
        // comment it currently shows.
        likeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onLikeClick(likeTv, comment);
            }
        });
        TextView replyTv = (TextView) convertView.findViewById(R.id.comment_reply_count_tv);
        // A null reply list counts as 0. Example: a comment with 3 replies passes 3 into the
        // reply-count string.
        int replies = comment.comments == null ? 0 : comment.comments.size();
        replyTv.setText(mContext.getString(R.string.comment_reply_count, replies));
        replyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.gotoDetailReplayActivity(comment);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onCommendClick(comment);
            }
        });
        return convertView;
    }

    private String userName(final int uid) {
        // Stores an empty name before the request, so each uid is asked for only once even while
        // the request is still running. Meanwhile the row shows a blank name.
        if (!mNames.containsKey(uid)) {
            mNames.put(uid, "");
            ARouter.getInstance().navigation(IUserAccountManager.class, true).getUserInfo(uid, new CallBack<UserDetailsResponseModel>() {
                @Override
                public void onSuccess(UserDetailsResponseModel result) {
                    // When data is null or the request fails, the empty name stays and the uid is
                    // not asked again while this adapter lives.
                    if (result.data != null) {
                        mNames.put(uid, result.data.username);
                        // Redraws every row, so all rows by this author pick up the name.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        }
        return mNames.get(uid);
    }
}
