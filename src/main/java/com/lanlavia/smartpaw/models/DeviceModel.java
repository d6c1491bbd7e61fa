package com.lanlavia.smartpaw.models;

/**
 * A tracker as the device list sends it: expire is negative once the service has run out.
 */
public class DeviceModel {
    public int did;
    public String name;
    public int battery;
    public long expire;
    public PetDetailsModel pet;
}
