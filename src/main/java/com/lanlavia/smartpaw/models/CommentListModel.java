/*
 * Carries a page of comments together with the inherited ret and message status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * A page of a blog's comments.
 */
public class CommentListModel extends NetResultBaseModel {
    public List<Comment> comments;
}
