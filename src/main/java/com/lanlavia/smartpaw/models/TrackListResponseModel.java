/*
 * Network response with a list of GPS points and a flag for the latest GPS.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class TrackListResponseModel extends NetResultBaseModel {

    public List<PointModel> gps;
    public boolean has_latest_gps;

}
