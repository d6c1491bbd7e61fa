/*
 * Depends on the detail page having stored both the blog and the chosen comment in the manager
 * before setPage runs. It shows the comment text at once, fetches its author separately and loads
 * the first page of replies. Every later write, a reply or a delete, goes through the shared
 * mReloadReplies callback, which starts over from the first page. Replies are kept in one list
 * that the page receives as copies, and the count of replies loaded is shown as the reply count.
 */
package com.brinorix.petbit.blog.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.CommentListModel;
import com.lanlavia.smartpaw.models.CommentModel;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.UserDetailsResponseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.ui.IBlogDetailReplayPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies to the comment the detail page handed over (IBlogManager.getCurDetailComment), on the
 * blog it belongs to: shows the comment and its author, lists, adds and deletes replies, likes the
 * comment.
 */
@Route(path = "/blog/presenter/detail_replay")
public class BlogDetailReplayPresenter extends BasePresenter<IBlogDetailReplayPage> implements IBlogDetailReplayPresenter {

    /** Replies per page, as the detail page pages comments. */
    private static final int PAGE_SIZE = 20;

    @Autowired
    protected IBlogManager mIBlogManager;
    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    private int mBlogId;
    private Comment mComment;
    private final List<Comment> mReplies = new ArrayList<>();

    /** A reply written or deleted loads the first page of replies again. */
    private final CallBack<CommentModel> mReloadReplies = new CallBack<CommentModel>() {
        @Override
        public void onSuccess(CommentModel result) {
            // Reloading from offset 0 rebuilds the list in the server's order after a change; a
            // failed write leaves the list as it was.
            loadComments(true);
        }

        @Override
        public void onError(String message) {
        }
    };

    @Override
    public void setPage() {
        // Only the blog id is kept; it is needed for listing, liking and replying.
        mBlogId = mIBlogManager.getCurDetailBlogModel().bid;
        mComment = mIBlogManager.getCurDetailComment();
        mBasePage.updateContent(mComment.content);
        // The author's name, picture and level arrive later through this callback; the comment
        // text is already shown.
        mIUserAccountManager.getUserInfo(mComment.uid, new CallBack<UserDetailsResponseModel>() {
            @Override
            public void onSuccess(UserDetailsResponseModel result) {
                // The comment's own id is passed as the reply id.
                mBasePage.updateUserInfo(result.data.username, result.data.icon, mComment.id, result.data.lv);
            }

            @Override
            public void onError(String message) {
            }
        });
        loadComments(true);
    }

    @Override
    public void like(final boolean isLike) {
        mIBlogManager.starComment(mBlogId, mComment.id, isLike ? 1 : 0, new CallBack<LikeModel>() {
            @Override
            public void onSuccess(LikeModel result) {
                // The page gets the requested state together with the server's total, so the count
                // shown follows the server.
                mBasePage.updateLikeStatus(isLike, result.totalCount);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * true loads the first page again, false the page after the loaded replies.
     */
    @Override
    public void loadComments(final boolean isLazyLoad) {
        // Passing the comment id as parent asks for its replies. The offset is 0 on a refresh,
        // otherwise the number of replies held; for example, 40 loaded replies give offset 40.
        mIBlogManager.listComments(mBlogId, mComment.id, isLazyLoad ? 0 : mReplies.size(), PAGE_SIZE, new CallBack<CommentListModel>() {
            @Override
            public void onSuccess(CommentListModel result) {
                if (isLazyLoad) {
                    mReplies.clear();
                }
                if (result.comments != null) {
                    mReplies.addAll(result.comments);
                }
                mBasePage.updateCommentList(new ArrayList<>(mReplies));
                // The count shown is the number of replies loaded so far, not a server total, so
                // it grows with each page.
                mBasePage.updateReplayCount(mReplies.size());
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void deleteComment(Comment comment) {
        mIBlogManager.deleteComment(comment.id, mReloadReplies);
    }

    @Override
    public void comment(String comment) {
        // Passing the comment id as parent makes the text a reply to that comment rather than a
        // new comment on the blog.
        mIBlogManager.commentBlog(mBlogId, comment, mComment.id, mReloadReplies);
    }

    @Override
    public int getUserId() {
        return mIUserAccountManager.getUID();
    }
}
