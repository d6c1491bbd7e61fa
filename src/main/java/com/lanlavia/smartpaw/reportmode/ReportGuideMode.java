/*
 * Wraps the list of GuideMode entries; the constructor keeps the list as passed instead of copying
 * it.
 */
package com.lanlavia.smartpaw.reportmode;

import java.util.ArrayList;

/**
 * Usage report section for the novice guide: one entry per guide page.
 */
public class ReportGuideMode {

    public ArrayList<GuideMode> guide;

    public ReportGuideMode(ArrayList<GuideMode> guide) {
        this.guide = guide;
    }
}
