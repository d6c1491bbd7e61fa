/*
 * Reads the blog from the manager when the page binds, then keeps two local lists, comments and
 * likes, which the page only ever receives as copies. Every request goes through IBlogManager with
 * a callback that writes results back into those lists and pushes them to the page; errors mostly
 * leave the page as it was. updateCommentData replaces both lists at once, while loadComments and
 * loadLikes page through them by offset. setDetailComment must precede reportComment, and it is
 * also how a comment reaches the reply page through the manager.
 */
package com.brinorix.petbit.blog.presenter;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.listeners.ViewCallBack;
import com.lanlavia.smartpaw.models.BlogLikeResponseModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.CommentListModel;
import com.lanlavia.smartpaw.models.CommentModel;
import com.lanlavia.smartpaw.models.LikeListModel;
import com.lanlavia.smartpaw.models.LikeModel;
import com.lanlavia.smartpaw.models.StarInfo;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.brinorix.petbit.base.BasePresenter;
import com.brinorix.petbit.blog.module.IBlogManager;
import com.brinorix.petbit.blog.ui.IBlogDetailPage;
import com.brinorix.petbit.user.module.IUserAccountManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The blog the list handed over (IBlogManager.getCurDetailBlogModel): shows it, counts the view,
 * loads its comments and likes, and likes, comments, deletes or reports it.
 */
@Route(path = "/blog/presenter/detail")
public class BlogDetailPresenter extends BasePresenter<IBlogDetailPage> implements IBlogDetailPresenter {

    /** Comments and likes per page, as the blog list pages. */
    private static final int PAGE_SIZE = 20;

    /**
     * Filled by ARouter in BasePresenter.init, so these managers are only usable from setPage
     * onward.
     */
    @Autowired
    protected IBlogManager mIBlogManager;
    @Autowired
    protected IUserAccountManager mIUserAccountManager;

    /**
     * The blog on display. It is set in setPage, so every other method needs setPage to have run
     * first or mBlog is null.
     */
    private BlogModel mBlog;
    /**
     * The comment picked on the page; reportComment does nothing while it is null.
     */
    private Comment mDetailComment;
    /**
     * The comments loaded so far; their count is the offset for the next page in loadComments.
     */
    private final List<Comment> mComments = new ArrayList<>();
    /**
     * The likes loaded so far; their count is the offset for the next page in loadLikes.
     */
    private final List<StarInfo> mLikes = new ArrayList<>();

    @Override
    public void setPage() {
        // The manager must already hold the blog chosen on the list, or mBlog is null and the
        // lines below throw.
        mBlog = mIBlogManager.getCurDetailBlogModel();
        mBasePage.whenBlogLoaded(mBlog);
        // Without like data the page keeps its initial count and status until updateCommentData
        // answers.
        if (mBlog.like != null) {
            mBasePage.updateLikeNum(mBlog.like.like_num);
            mBasePage.updateLikeStatus(mBlog.like.i_like == 1);
        }
        // Only the author gets the delete control: the blog's uid is compared with the signed-in
        // user's id.
        if (mBlog.uid == getUserId()) {
            mBasePage.deleteBlogView();
        }
        // The read count and the lists are two independent requests started here, one after the
        // other.
        viewBlog();
        updateCommentData();
    }

    @Override
    public void viewBlog() {
        // The page decides whether this visit counts as a read; if not, no request is made and the
        // read count stays as shown.
        if (!mBasePage.needViewBlogFlag()) {
            return;
        }
        mIBlogManager.viewBlog(mBlog.bid, new ViewCallBack() {
            @Override
            public void onResult(int view) {
                mBasePage.updateBlogReadNum(view);
            }
        });
    }

    /**
     * Reloads the comments (with their replies), the comment count and the likes in one request.
     */
    @Override
    public void updateCommentData() {
        mIBlogManager.listDetail(mBlog.bid, new IBlogManager.IBlogDetailListener() {
            @Override
            public void onListDetail(int commentCount, List<Comment> commentList, List<StarInfo> nameList) {
                // Replaced rather than appended, since this is a full reload; the paging offsets
                // in loadComments and loadLikes restart from the new list sizes.
                mComments.clear();
                mComments.addAll(commentList);
                mLikes.clear();
                // A null like list counts as zero likes.
                if (nameList != null) {
                    mLikes.addAll(nameList);
                }
                mBasePage.updateBlogCommentNum(commentCount);
                // The page gets copies, so later changes to mComments do not alter the list it
                // holds.
                mBasePage.updateCommentList(new ArrayList<>(mComments));
                // The like count here is the number of names returned, which overrides the blog's
                // like_num shown in setPage.
                mBasePage.updateLikeNum(mLikes.size());
                mBasePage.updateLikeList(new ArrayList<>(mLikes));
            }

            // A failed reload keeps the previous lists and counts on screen.
            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * true loads the first page again, false the page after the loaded comments.
     */
    @Override
    public void loadComments(final boolean isLazyLoad) {
        // The second argument 0 asks for the blog's own comments (the reply page passes a comment
        // id there). Example: with 20 comments loaded, a load-more asks for offset 20 and size 20,
        // while a refresh asks for offset 0.
        mIBlogManager.listComments(mBlog.bid, 0, isLazyLoad ? 0 : mComments.size(), PAGE_SIZE, new CallBack<CommentListModel>() {
            @Override
            public void onSuccess(CommentListModel result) {
                // The list is cleared only once the answer arrives, so a failed refresh keeps the
                // old comments.
                if (isLazyLoad) {
                    mComments.clear();
                }
                if (result.comments != null) {
                    mComments.addAll(result.comments);
                }
                mBasePage.updateCommentList(new ArrayList<>(mComments));
                // finish also runs on error, so the page's refresh or load-more spinner always
                // stops.
                finish(isLazyLoad);
            }

            @Override
            public void onError(String message) {
                finish(isLazyLoad);
            }
        });
    }

    @Override
    public void loadLikes(final boolean isLazyLoad) {
        // Same offset rule as loadComments: 0 on a refresh, otherwise the number of likes already
        // held.
        mIBlogManager.listLikes(mBlog.bid, isLazyLoad ? 0 : mLikes.size(), PAGE_SIZE, new CallBack<LikeListModel>() {
            @Override
            public void onSuccess(LikeListModel result) {
                if (isLazyLoad) {
                    mLikes.clear();
                }
                if (result.data != null) {
                    mLikes.addAll(result.data);
                }
                mBasePage.updateLikeList(new ArrayList<>(mLikes));
                finish(isLazyLoad);
            }

            @Override
            public void onError(String message) {
                finish(isLazyLoad);
            }
        });
    }

    /**
     * true ends a pull-to-refresh and false a load-more, matching the flag passed to the loaders.
     */
    private void finish(boolean refresh) {
        if (refresh) {
            mBasePage.finishRefresh();
        } else {
            mBasePage.finishLoadMore();
        }
    }

    @Override
    public void likeBlog(boolean isLike) {
        // entrance 0: the like comes from the detail page, not from a list
        mIBlogManager.like(mBlog.bid, isLike ? 1 : 0, 0, new CallBack<BlogLikeResponseModel>() {
            @Override
            public void onSuccess(BlogLikeResponseModel result) {
                // The server's answer replaces the blog's like data, so the status and count shown
                // come from it, not from isLike.
                mBlog.like = result.data.like;
                mBasePage.updateLikeStatus(mBlog.like.i_like == 1);
                mBasePage.updateLikeNum(mBlog.like.like_num);
                // The first page of likes is loaded again so the list of likers reflects the
                // change.
                loadLikes(true);
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * parent 0 comments on the blog, another id replies to that comment.
     */
    @Override
    public void comment(int parent, String comment) {
        mIBlogManager.commentBlog(mBlog.bid, comment, parent, new CallBack<CommentModel>() {
            @Override
            public void onSuccess(CommentModel result) {
                // The list is moved to its first position, then everything reloads through
                // updateCommentData so the comments, count and likes match the server.
                mBasePage.listViewFirstPostion();
                updateCommentData();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void likeComment(Comment curComment, boolean like, CallBack<LikeModel> callback) {
        // The outcome goes straight to the caller's callback and this presenter's lists are not
        // touched, so the caller must update what it shows.
        mIBlogManager.starComment(mBlog.bid, curComment.id, like ? 1 : 0, callback);
    }

    @Override
    public void deleteBlog() {
        // The dialog is hidden on both success and error, so it never stays up after the answer.
        mBasePage.showLoadingDialog();
        mIBlogManager.deleteBlog(mBlog.bid, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.hideLoadingDialog();
                // The page is told the blog is gone; the presenter still keeps mBlog.
                mBasePage.deleteFinsh();
            }

            @Override
            public void onError(String message) {
                mBasePage.hideLoadingDialog();
            }
        });
    }

    @Override
    public void deleteComment(Comment comment) {
        // Only the comment id is sent; a successful delete reloads the comments, the count and the
        // likes.
        mIBlogManager.deleteComment(comment.id, new CallBack<CommentModel>() {
            @Override
            public void onSuccess(CommentModel result) {
                updateCommentData();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public void setDetailComment(Comment comment) {
        mDetailComment = comment;
        // Stored in the manager as well, so the reply page's presenter can read it with
        // getCurDetailComment.
        mIBlogManager.setCurDetailComment(comment);
    }

    /**
     * Reports the comment chosen with setDetailComment; the server takes no reason.
     */
    @Override
    public void reportComment(int reason) {
        if (mDetailComment != null) {
            report(mDetailComment.id);
        }
    }

    @Override
    public void reportBlog() {
        // Comment id 0 reports the blog itself.
        report(0);
    }

    private void report(final int commentId) {
        mIBlogManager.report(mBlog.bid, commentId, new CallBack<NetResultBaseModel>() {
            @Override
            public void onSuccess(NetResultBaseModel result) {
                mBasePage.showToast(getContext().getString(R.string.report_success_str));
                // Only a blog report hides the report view; a comment report just shows the toast.
                if (commentId == 0) {
                    mBasePage.hideReportView();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    public int getUserId() {
        return mIUserAccountManager.getUID();
    }

    @Override
    public int getBlogId() {
        return mBlog.bid;
    }

    @Override
    public int getBlogUid() {
        return mBlog.uid;
    }

    @Override
    public String getBlogUserName() {
        // A blog without user data gives an empty name instead of null.
        return mBlog.user == null ? "" : mBlog.user.username;
    }
}
