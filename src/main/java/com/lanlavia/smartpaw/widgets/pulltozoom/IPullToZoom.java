/*
 * Declares the contract of a pull-to-zoom view: styled-attribute handling, the header, zoom and
 * root views, and flags for enabling, header hiding, parallax and zooming.
 */
package com.lanlavia.smartpaw.widgets.pulltozoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {


    void handleStyledAttributes(TypedArray a);
    View getHeaderView();
    View getZoomView();
    boolean isPullToZoomEnabled();
    boolean isHideHeader();
    boolean isParallax();
    T getPullRootView();

    boolean isZooming();
}
