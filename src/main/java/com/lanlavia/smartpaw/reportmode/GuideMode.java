/*
 * Holds one guide page's visit count and time; it is Serializable so that entries can be written
 * out and read back.
 */
package com.lanlavia.smartpaw.reportmode;

import java.io.Serializable;

/**
 * Use of one novice-guide page (tag 1..5) for the usage report.
 */
public class GuideMode implements Serializable {

    private static final long serialVersionUID = 1L;

    public int tag;
    public int count;
    public int duration;
}
