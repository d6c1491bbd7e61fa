/*
 * Adds two lists to NetResultBaseModel's fields; nothing here fills or checks them.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * A blog's comments and the users who liked it.
 */
public class BlogDetailResponseModel extends NetResultBaseModel {
    public List<Comment> comments;
    public List<StarInfo> stars;
}
