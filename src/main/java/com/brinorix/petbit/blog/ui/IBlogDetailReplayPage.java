/*
 * Declares what the detail-replay screen can be told: like state with its count, the comment list,
 * content text, a count, and author details. getActivityIntent exposes the hosting activity's
 * Intent to the presenter.
 */
package com.brinorix.petbit.blog.ui;

import android.content.Intent;

import com.lanlavia.smartpaw.models.Comment;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IBlogDetailReplayPage extends BasePage {

    void updateLikeStatus(boolean like, int likeNum);


    void updateCommentList(List<Comment> commentList);
    void updateContent(String content);

    void updateReplayCount(int size);
    void updateUserInfo(String username, String userAvatar, int replayId, int userPrivilege);
    Intent getActivityIntent();
}
