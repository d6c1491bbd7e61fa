/*
 * Network result whose results field lists POIInfo place entries.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class POIListResponseModel extends NetResultBaseModel
{
    public List<POIInfo> results;
}
