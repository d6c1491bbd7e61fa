/*
 * Plain record of one place entry with name, province, city, area, address, ids and a location.
 */
package com.lanlavia.smartpaw.models;

public class POIInfo
{
    public String name;
    public String province;
    public String city;
    public String area;
    public int detail;
    public String uid;
    public String address;
    public String street_id;
    public POILatLng location;
}
