/*
 * Event pairing an integer bid with a CommentPreview list; the constructor sets both public fields
 * and keeps the list by reference, not as a copy.
 */
package com.lanlavia.smartpaw.models.event;

import com.lanlavia.smartpaw.models.CommentPreview;

import java.util.List;

/**
 * 更新微博最热评论事件
 */

public class UpdateBlogTopCommentEvent {

    public int bid;
    public List<CommentPreview> blogTopComment;


    public UpdateBlogTopCommentEvent(int bid, List<CommentPreview> blogTopComment) {
        this.bid = bid;
        this.blogTopComment = blogTopComment;
    }
}
