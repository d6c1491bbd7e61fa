/*
 * Event pairing a ble_id with a battery value, both kept as strings exactly as passed.
 */
package com.lanlavia.smartpaw.models.event;

public class ElectricityChangeEvent {
    public ElectricityChangeEvent(String ble_id, String battery)
    {
        this.ble_id = ble_id;
        this.battery = battery;
    }

    public String ble_id;
    public String battery;
}
