/*
 * Carries the tip text directly in data, with the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Today's feeding tip.
 */
public class FeedTipsResponseModel extends NetResultBaseModel {
    public String data;
}
