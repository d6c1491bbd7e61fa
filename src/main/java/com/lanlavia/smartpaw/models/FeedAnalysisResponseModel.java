/*
 * Wraps one food analysis in data beside the inherited status fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Answer of a food analysis.
 */
public class FeedAnalysisResponseModel extends NetResultBaseModel {
    public FeedAnalysisDateModel data;
}
