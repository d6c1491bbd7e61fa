/*
 * Network result whose data field holds a list of MultiAccountMode account entries.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class MultiCustodyListResponseModel extends NetResultBaseModel {
    public List<MultiAccountMode> data;
}
