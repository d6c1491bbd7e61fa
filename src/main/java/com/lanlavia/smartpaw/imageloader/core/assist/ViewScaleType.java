package com.lanlavia.smartpaw.imageloader.core.assist;

import android.widget.ImageView;

/**
 * Defines scale type for {@link android.widget.ImageView}.
 */
public enum ViewScaleType {

    /**
     * Scale the image down so that it completely fit in View bounds (if image is larger than View). No scale is applied if image is smaller than View.
     */
    FIT_INSIDE,
    /**
     * Crop image if it does not fit into View bounds
     */
    CROP;

    /** Defines {@link ViewScaleType} which is optimal for incoming {@link ImageView} */
    public static ViewScaleType fromImageView(ImageView imageView) {
        ViewScaleType type;
        switch (imageView.getScaleType()) {
            // The FIT_* cases fall through to CENTER_INSIDE, so all of them map to FIT_INSIDE.
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:

            case CENTER_INSIDE:
                type = FIT_INSIDE;
                break;
            // Every other scale type, such as CENTER, CENTER_CROP or MATRIX, is treated as CROP.
            default:
                type = CROP;
        }
        return type;
    }
}
