/*
 * Holds the sport data screen counters: opens, day/month switches and pet switches, plus share
 * outcomes and targets, all set once through the constructor as public fields.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the sport data screen.
 */
public class ReportDataMode {

    public int open_sport_data_count;
    public int switch_day_month_count;
    public int switch_pet_count;
    public int share_success_count;
    public int share_fail_count;
    public int share_moment_count;
    public int share_friend_count;
    public int share_pet_count;
    public int share_cancel_count;

    /**
     * All nine arguments are ints, so the compiler cannot catch a swapped pair; the order must
     * match the field list above.
     */
    public ReportDataMode(int open_sport_data_count, int switch_day_month_count, int switch_pet_count, int share_success_count, int share_fail_count, int share_moment_count, int share_friend_count, int share_pet_count, int share_cancel_count) {
        this.open_sport_data_count = open_sport_data_count;
        this.switch_day_month_count = switch_day_month_count;
        this.switch_pet_count = switch_pet_count;
        this.share_success_count = share_success_count;
        this.share_fail_count = share_fail_count;
        this.share_moment_count = share_moment_count;
        this.share_friend_count = share_friend_count;
        this.share_pet_count = share_pet_count;
        this.share_cancel_count = share_cancel_count;
    }
}
