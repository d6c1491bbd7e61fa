package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

/**
 * Answer of binding a bowl by its code.
 */
public class BindDeviceBowlResponseModel extends NetResultBaseModel {
}
