// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse; the served fork's engine is written for Glide 3):
// the picker's options. The app's gallery shows its own list, so the grid, orientation, thumbnail and
// counting options have nothing to change.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final int mMediaKind;
    private int mMaxSelectable = 1;
    private boolean mSelectIcon;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        boolean images = false;
        boolean videos = false;
        for (MimeType type : mimeTypes) {
            images |= type.isImage();
            videos |= !type.isImage();
        }
        mMediaKind = images && videos ? PictureMimeType.ofAll() : images ? PictureMimeType.ofImage() : PictureMimeType.ofVideo();
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Any value is taken here; Matisse throws IllegalArgumentException for a value below one.
        mMaxSelectable = maxSelectable;
        return this;
    }

    /** The pick is one icon: its path comes back as a single string. */
    public SelectionCreator isSelectIcon(boolean selectIcon) {
        mSelectIcon = selectIcon;
        return this;
    }

    /**
     * Ignored here; in Matisse it shows only one media type when only images or only videos are
     * chosen.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent = new Intent(mActivity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_MEDIA_KIND, mMediaKind);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_SELECT_ICON, mSelectIcon);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
