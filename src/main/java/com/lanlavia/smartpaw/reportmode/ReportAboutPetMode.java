/*
 * Holds the protocol and standard page counters and durations plus a count of other pages, all set
 * once through the constructor.
 */
package com.lanlavia.smartpaw.reportmode;

/**
 * Usage report section for the protocol and standard pages.
 */
public class ReportAboutPetMode {

    public int browse_protocol_count;
    public int browse_standard_count;
    public int browse_protocol_duration;
    public int browse_standard_duration;
    public int browse_other;

    /**
     * The five arguments are ints of one type, so a swapped pair still compiles; keep call sites
     * in field order.
     */
    public ReportAboutPetMode(int browse_protocol_count, int browse_standard_count, int browse_protocol_duration, int browse_standard_duration, int browse_other) {
        this.browse_protocol_count = browse_protocol_count;
        this.browse_standard_count = browse_standard_count;
        this.browse_protocol_duration = browse_protocol_duration;
        this.browse_standard_duration = browse_standard_duration;
        this.browse_other = browse_other;
    }
}
