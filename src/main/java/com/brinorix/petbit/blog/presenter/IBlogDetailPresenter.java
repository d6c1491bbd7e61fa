/*
 * Declares the presenter for one blog's detail screen: loading comments and likes, liking,
 * commenting, deleting and reporting, plus accessors for the blog, its author and the current
 * user.
 */
package com.brinorix.petbit.blog.presenter;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.LikeModel;
import com.brinorix.petbit.base.IPresenter;

/**
 * 宠物圈详情
 */

public interface IBlogDetailPresenter extends IPresenter {

    void loadComments(boolean isLazyLoad);

    void loadLikes(boolean isLazyLoad);


    void likeBlog(boolean isLike);

    void deleteBlog();

    void deleteComment(Comment comment);

    void comment(int parent, String comment);

    /**
     * Unlike the other actions here, likeComment reports its outcome to the supplied callback
     * instead of through the page.
     */
    void likeComment(Comment curComment, boolean like, CallBack<LikeModel> callback);

    void viewBlog();

    int getUserId();

    int getBlogId();

    int getBlogUid();

    String getBlogUserName();

    void setDetailComment(Comment comment);

    void reportComment(int reason);

    void updateCommentData();

    void reportBlog();
}
