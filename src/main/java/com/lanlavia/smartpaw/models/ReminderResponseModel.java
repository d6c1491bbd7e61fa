/*
 * Network result whose data field lists ReminderModel entries.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class ReminderResponseModel extends NetResultBaseModel
{
    public List<ReminderModel> data;
}
