/*
 * Network result wrapping the combined pet and device list payload in data.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class PetAndDeviceListResponseModel extends NetResultBaseModel
{
    public PetAndDeviceListBaseModel data;
}
