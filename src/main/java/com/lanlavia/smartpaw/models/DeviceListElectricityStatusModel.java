/*
 * Holds a tracker's name, tag id, battery reading, a date string and a shown flag. It implements
 * Serializable so that these entries can be written out and read back. Only the date and the flag
 * have setters, so the other fields are fixed when an entry is created.
 */
package com.lanlavia.smartpaw.models;

import java.io.Serializable;

/**
 * Whether a tracker's low-battery notice was shown on a day (kept in the preferences).
 */
public class DeviceListElectricityStatusModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored entries readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String name;
    public String ble_id;
    public String electricity;
    public String date;
    public boolean deviceElectricityStatus;

    public DeviceListElectricityStatusModel(String name, String ble_id, String electricity, String date, boolean deviceElectricityStatus) {
        this.name = name;
        this.ble_id = ble_id;
        this.electricity = electricity;
        this.date = date;
        this.deviceElectricityStatus = deviceElectricityStatus;
    }

    public void setDeviceElectricityStatus(boolean deviceElectricityStatus) {
        this.deviceElectricityStatus = deviceElectricityStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
