// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// request code, selection modes and the extras the selector screens exchange.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final String EXTRA_CONFIG = "com.luck.picture.lib.extra.CONFIG";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
    public static final String EXTRA_PREVIEW_POSITION = "position";
    public static final String EXTRA_PREVIEW_LIST = "previewSelectList";
    /** Broadcast when the user leaves the selector without a result. */
    public static final String ACTION_CANCEL = "com.luck.picture.lib.action.CANCEL";
}
