/*
 * Setters a bar chart view exposes: its BaseBarAdapter, whether bar texts, scale lines and the X
 * axis show, the bar spacing ratio and the scale count.
 */
package com.brinorix.widget.barchart;

/**
 * Settings a bar chart view offers to its callers.
 */
public interface IBarChart {
    void setBarTextVisible(boolean isVisible);

    void setScaleCount(int count);

    void setAdapter(BaseBarAdapter adapter);

    void setBarSpaceRatio(float i);

    void setScaleLineVisible(boolean isVisible);

    void setXAxisVisible(boolean isVisible);
}
