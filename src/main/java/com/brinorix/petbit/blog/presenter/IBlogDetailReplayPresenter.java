/*
 * Declares the presenter for the detail-replay screen: liking, loading comments, deleting a
 * comment, posting a comment, and returning the current user id.
 */
package com.brinorix.petbit.blog.presenter;

import com.lanlavia.smartpaw.models.Comment;
import com.brinorix.petbit.base.IPresenter;

public interface IBlogDetailReplayPresenter extends IPresenter {

    void like(boolean isLike);


    void loadComments(boolean isLazyLoad);

    void deleteComment(Comment comment);

    void comment(String comment);

    int getUserId();
}
