package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Answer of binding a device by its code.
 */
public class BindDeviceResponseModel extends NetResultBaseModel {
}
