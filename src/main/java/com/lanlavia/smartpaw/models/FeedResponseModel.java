/*
 * Wraps a pet's feeding data in data beside the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Answer of a pet's feeding settings.
 */
public class FeedResponseModel extends NetResultBaseModel {
    public FeedModel data;
}
