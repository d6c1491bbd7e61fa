/*
 * Holds the "me" tab's section of a usage report as six public counters set once by the
 * constructor.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the "me" tab.
 */
public class ReportMineMode {

    public int my_gallery_new_msg_count;
    public int my_gallery_not_new_msg_count;
    public int enter_quest_count;
    public int enter_ota_count;
    public int clear_cache_count;
    public int abandon_feedback_count;

    /**
     * Takes six ints in field order, so the compiler cannot catch two swapped counts; no value is
     * checked.
     */
    public ReportMineMode(int my_gallery_new_msg_count, int my_gallery_not_new_msg_count, int enter_quest_count, int enter_ota_count, int clear_cache_count, int abandon_feedback_count) {
        this.my_gallery_new_msg_count = my_gallery_new_msg_count;
        this.my_gallery_not_new_msg_count = my_gallery_not_new_msg_count;
        this.enter_quest_count = enter_quest_count;
        this.enter_ota_count = enter_ota_count;
        this.clear_cache_count = clear_cache_count;
        this.abandon_feedback_count = abandon_feedback_count;
    }
}
