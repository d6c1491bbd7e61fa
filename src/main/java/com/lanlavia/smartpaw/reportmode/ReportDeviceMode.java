/*
 * Holds device screen counters for the usage report: operations, power-off results, relation
 * switches and failed light mode changes, plus three strings for the light modes.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the device screen.
 */
public class ReportDeviceMode {

    public int operate_times;
    public int power_off_fail_times;
    public int power_off_success_times;
    public int switch_relate_times;
    public int light_extinct_fail_times;
    public int light_breath_fail_times;
    public int light_always_fail_times;
    /**
     * Unlike the failure counters above, these light fields are strings, not counts.
     */
    public String light_extinct;
    public String light_breath;
    public String light_always;

    /**
     * Seven ints come before three strings; keep this order, because swapped ints of the same type
     * still compile.
     */
    public ReportDeviceMode(int operate_times, int power_off_fail_times, int power_off_success_times, int switch_relate_times, int light_extinct_fail_times, int light_breath_fail_times, int light_always_fail_times, String light_extinct, String light_breath, String light_always) {
        this.operate_times = operate_times;
        this.power_off_fail_times = power_off_fail_times;
        this.power_off_success_times = power_off_success_times;
        this.switch_relate_times = switch_relate_times;
        this.light_extinct_fail_times = light_extinct_fail_times;
        this.light_breath_fail_times = light_breath_fail_times;
        this.light_always_fail_times = light_always_fail_times;
        this.light_extinct = light_extinct;
        this.light_breath = light_breath;
        this.light_always = light_always;
    }
}
