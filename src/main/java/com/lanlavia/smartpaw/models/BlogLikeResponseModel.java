/*
 * Adds one BlogModel to NetResultBaseModel's fields, with no logic.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * The liked blog with its new like count.
 */
public class BlogLikeResponseModel extends NetResultBaseModel {
    public BlogModel data;
}
