/*
 * Holds the map screen's section of a usage report: operation counts, three text values and
 * is_find_pet, all set once by the constructor and kept as public fields.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the map screen.
 */
public class ReportMapMode {

    public int track_operate_times;
    public int map_center_operate_times;
    public int map_task_operate_times;
    public int map_pet_detail_operate_times;
    public String map_btn_order;
    public String map_tracker_ruler;
    public String map_tracker_navigate;
    public int is_find_pet;

    /**
     * Copies each argument into the field of the same name, in order; the four leading ints share
     * one type, so two swapped counts at a call site still compile.
     */
    public ReportMapMode(int track_operate_times, int map_center_operate_times, int map_task_operate_times, int map_pet_detail_operate_times, String map_btn_order, String map_tracker_ruler, String map_tracker_navigate, int is_find_pet) {
        this.track_operate_times = track_operate_times;
        this.map_center_operate_times = map_center_operate_times;
        this.map_task_operate_times = map_task_operate_times;
        this.map_pet_detail_operate_times = map_pet_detail_operate_times;
        this.map_btn_order = map_btn_order;
        this.map_tracker_ruler = map_tracker_ruler;
        this.map_tracker_navigate = map_tracker_navigate;
        this.is_find_pet = is_find_pet;
    }
}
