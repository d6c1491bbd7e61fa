// Stand-in for Matisse's PathUtils (com.zhihu.matisse.internal.utils; the served fork's engine is written for
// Glide 3): the file path behind a picked Uri.
package com.zhihu.matisse.internal.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class PathUtils {

    private PathUtils() {
    }

    /** A file Uri's path, or a content Uri's file from MediaStore; null when there is none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other Uris are queried for DATA directly; Matisse's PathUtils also resolves
        // document-provider Uris by id.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
