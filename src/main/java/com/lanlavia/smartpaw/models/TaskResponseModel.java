/*
 * Network response with one task; hasGps stays false unless set.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class TaskResponseModel extends NetResultBaseModel {

    public TaskModel data;
    public boolean hasGps = false;
}
