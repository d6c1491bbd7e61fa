/*
 * Holds the pet circle counters for the usage report: total time, cancelled captures by source,
 * pictures opened and videos played on the list and the detail page, and video play time. All are
 * set once by the constructor and exposed as public fields.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the pet circle.
 */
public class ReportBlogMode {

    public int blog_duration;
    public int cancel_shoot_video_count;
    public int cancel_take_photo_count;
    public int cancel_from_gallery_count;
    public int open_picture_on_list_count;
    public int open_picture_on_detail_count;
    public int play_video_on_list_count;
    public int play_video_on_detail_count;
    public int play_video_duration;

    /**
     * The nine int parameters share one type, so a swapped pair still compiles; pass them in the
     * declared field order.
     */
    public ReportBlogMode(int blog_duration, int cancel_shoot_video_count, int cancel_take_photo_count, int cancel_from_gallery_count, int open_picture_on_list_count, int open_picture_on_detail_count, int play_video_on_list_count, int play_video_on_detail_count, int play_video_duration) {
        this.blog_duration = blog_duration;
        this.cancel_shoot_video_count = cancel_shoot_video_count;
        this.cancel_take_photo_count = cancel_take_photo_count;
        this.cancel_from_gallery_count = cancel_from_gallery_count;
        this.open_picture_on_list_count = open_picture_on_list_count;
        this.open_picture_on_detail_count = open_picture_on_detail_count;
        this.play_video_on_list_count = play_video_on_list_count;
        this.play_video_on_detail_count = play_video_on_detail_count;
        this.play_video_duration = play_video_duration;
    }
}
