/*
 * Event wrapping a list of DeviceBaseModel; the constructor keeps the given list reference rather
 * than a copy.
 */
package com.lanlavia.smartpaw.models.event;

import com.lanlavia.smartpaw.models.DeviceBaseModel;

import java.util.List;

public class DeviceListEvent {
    public List<DeviceBaseModel> deviceList;

    public DeviceListEvent(List<DeviceBaseModel> deviceList) {
        this.deviceList = deviceList;
    }
}
