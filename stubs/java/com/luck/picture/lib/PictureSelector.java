// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// the entry point: opens the gallery or the preview for an activity or a fragment, and reads the result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Shows {@code medias} full screen, starting at {@code position}. */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(activity, PicturePreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_POSITION, position);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_LIST, new ArrayList<>(medias));
        activity.startActivity(intent);
    }

    /** The picked media of a selector result; null when the result carries no list. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data == null) {
            return null;
        }
        Serializable list = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        return (List<LocalMedia>) list;
    }

    Activity getActivity() { return activity; }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
