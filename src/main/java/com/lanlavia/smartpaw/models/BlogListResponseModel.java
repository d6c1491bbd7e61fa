/*
 * Adds the blog list and its page number to NetResultBaseModel's fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * A page of blogs.
 */
public class BlogListResponseModel extends NetResultBaseModel {
    public List<BlogModel> data;
    public int page;
}
