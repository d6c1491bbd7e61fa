/*
 * Server reply whose data field carries the parsed list of devices.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

public class DeviceListResponseModel extends NetResultBaseModel{
	public List<DeviceModel> data;
}
