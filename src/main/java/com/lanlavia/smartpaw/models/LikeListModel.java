/*
 * Wraps the StarInfo entries of a blog's likers beside the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * Who liked a blog.
 */
public class LikeListModel extends NetResultBaseModel {
    public List<StarInfo> data;
}
