/*
 * Carries one blog preview answer as three BlogModel lists, on top of the ret and message fields
 * it inherits.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

/**
 * The newest videos, pictures and adverts of the pet circle.
 */
public class BlogPreviewResponseModel extends NetResultBaseModel {
    public List<BlogModel> videos;
    public List<BlogModel> pictures;
    public List<BlogModel> advertisement;
}
