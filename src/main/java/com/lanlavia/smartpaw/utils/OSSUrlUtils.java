/*
 * Appends an x-oss-process query to an object's address, so the OSS service returns a processed
 * rendition instead of the stored object.
 */
package com.lanlavia.smartpaw.utils;

/**
 * Addresses of processed renditions of uploaded OSS objects.
 */
public class OSSUrlUtils {

    /**
     * The first frame of an uploaded video, as a JPEG.
     */
    public static String transformToCoverUrl(String videoUrl) {
        return videoUrl + "?x-oss-process=video/snapshot,t_0,f_jpg";
    }

    /**
     * An uploaded picture scaled to icon size.
     */
    public static String transformToUserIcon(String imageUrl) {
        // A 200x200 rendition, with m_fill as the resize mode.
        return imageUrl + "?x-oss-process=image/resize,m_fill,w_200,h_200";
    }
}
