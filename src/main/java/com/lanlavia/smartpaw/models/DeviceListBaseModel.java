/*
 * Groups the user's devices into a tracker list and a bowl list.
 */
package com.lanlavia.smartpaw.models;

import java.util.List;

/**
 * The user's devices by kind.
 */
public class DeviceListBaseModel {
    public List<TrackerModel> tracker;
    public List<BowlModel> bowl;
}
