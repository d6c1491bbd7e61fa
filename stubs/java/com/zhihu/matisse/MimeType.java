// Stand-in for Matisse's MimeType (com.zhihu.matisse; the served fork's engine is written for Glide 3, the app
// uses Glide 4): the kinds of media the picker may offer.
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    MP4("video/mp4"),
    AVI("video/avi");

    private final String mMimeTypeName;

    MimeType(String mimeTypeName) {
        mMimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        EnumSet<MimeType> set = EnumSet.of(type);
        Collections.addAll(set, rest);
        return set;
    }

    boolean isImage() {
        return mMimeTypeName.startsWith("image/");
    }

    @Override
    public String toString() {
        return mMimeTypeName;
    }
}
