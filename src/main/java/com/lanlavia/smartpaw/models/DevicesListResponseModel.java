/*
 * Wraps the device lists in data beside the inherited ret and message fields.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Answer of the device list: trackers and bowls.
 */
public class DevicesListResponseModel extends NetResultBaseModel {
    public DeviceListBaseModel data;
}
