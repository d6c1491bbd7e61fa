/*
 * Holds the time spent on each of the five main tabs as one section of a usage report: a plain
 * holder whose constructor copies its five arguments in field order, with no checks.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for time spent on each main tab.
 */
public class ReportMainMode {

    public int device_duration;
    public int date_duration;
    public int map_duration;
    public int moment_duration;
    public int mine_duration;

    public ReportMainMode(int device_duration, int date_duration, int map_duration, int moment_duration, int mine_duration) {
        this.device_duration = device_duration;
        this.date_duration = date_duration;
        this.map_duration = map_duration;
        this.moment_duration = moment_duration;
        this.mine_duration = mine_duration;
    }
}
