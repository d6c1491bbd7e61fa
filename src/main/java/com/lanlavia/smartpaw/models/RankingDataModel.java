/*
 * Network result with two ranking lists of RankingItemModel entries: mine and data.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class RankingDataModel extends NetResultBaseModel {

    public List<RankingItemModel> mine;
    public List<RankingItemModel> data;

}
