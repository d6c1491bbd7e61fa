/*
 * Network response with a step count and three totals, each paired with a progress value and a tip
 * string.
 */
package com.lanlavia.smartpaw.models;

import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

public class SportDataResponseModel extends NetResultBaseModel {

    public int step;
    public int meter;
    public float cal;
    public int min;
    public int meterProgress;
    public int calProgress;
    public int minProgress;
    public String meterTips;
    public String calTips;
    public String minTips;

}
