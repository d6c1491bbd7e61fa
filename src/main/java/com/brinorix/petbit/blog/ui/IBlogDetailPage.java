/*
 * Declares the callbacks a blog detail screen exposes to its presenter: updating like, read and
 * comment counts and like status, filling the comment and like lists, ending refresh and
 * load-more, and reacting to deletion.
 */
package com.brinorix.petbit.blog.ui;

import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.Comment;
import com.lanlavia.smartpaw.models.StarInfo;
import com.brinorix.petbit.base.BasePage;

import java.util.List;

public interface IBlogDetailPage extends BasePage {
    void deleteBlogView();

    void updateLikeNum(int like_num);

    void updateBlogReadNum(int read_num);

    void updateBlogCommentNum(int comment_num);

    void updateLikeStatus(boolean isLiked);

    void finishRefresh();

    void finishLoadMore();

    void deleteFinsh();

    void whenBlogLoaded(BlogModel blogModel);

    void updateCommentList(List<Comment> commentList);

    void updateLikeList(List<StarInfo> nameList);


    /**
     * A boolean query the presenter can ask the page, unlike the void update callbacks around it.
     */
    boolean needViewBlogFlag();

    void hideReportView();

    void listViewFirstPostion();
}
