/*
 * Extends the device list payload with a list of pet details records.
 */
package com.lanlavia.smartpaw.models;

import java.util.List;

public class PetAndDeviceListBaseModel extends DeviceListBaseModel
{
    public List<PetDetailsModel> pet;
}
