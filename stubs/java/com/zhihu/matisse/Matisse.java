// Stand-in for Matisse (com.zhihu.matisse; the served fork's engine is written for Glide 3, the app uses Glide 4):
// the photo picker's entry point. The picking itself goes through the app's gallery (PictureSelector's
// selector screen); MatisseActivity hands its pick back in Matisse's extras.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return choose(mimeTypes, true);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        // mediaTypeExclusive is ignored here; in Matisse it decides whether images and videos may
        // be picked together.
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The picked media; null when the result carries none. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }
}
