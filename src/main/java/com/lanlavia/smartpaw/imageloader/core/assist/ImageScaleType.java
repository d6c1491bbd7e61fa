package com.lanlavia.smartpaw.imageloader.core.assist;

/**
 * How a decoded image is sized relative to its target size.
 */
public enum ImageScaleType {
    /**
     * Don't scale image
     */
    NONE,

    NONE_SAFE,
    /**
     * Scale image in power of 2
     */
    IN_SAMPLE_POWER_OF_2,

    IN_SAMPLE_INT,
    /**
     * Scale image exactly to target size.
     */
    EXACTLY,
    /**
     * Scale image exactly to target size stretching than if it does not match aspect ratio of ImageView
     */
    EXACTLY_STRETCHED
}
