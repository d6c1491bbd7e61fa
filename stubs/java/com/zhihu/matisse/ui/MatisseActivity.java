// Stand-in for Matisse's picker screen (com.zhihu.matisse.ui; the served fork's engine is written for Glide 3):
// opens the app's gallery (PictureSelector's selector screen) and returns its pick in Matisse's extras: the
// media store's Uris (file Uris for files it hasn't got), and the paths (a single string when the pick is an icon).
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MEDIA_KIND = "matisse_media_kind";
    public static final String EXTRA_MAX_SELECTABLE = "matisse_max_selectable";
    public static final String EXTRA_SELECT_ICON = "matisse_select_icon";

    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
            PictureSelector.create(this)
                    .openGallery(getIntent().getIntExtra(EXTRA_MEDIA_KIND, 0))
                    .maxSelectNum(max)
                    .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                    .forResult(REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<LocalMedia> picked = resultCode == RESULT_OK ? PictureSelector.obtainMultipleResult(data) : null;
        if (picked == null || picked.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : picked) {
            paths.add(media.getPath());
            uris.add(contentUri(media));
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, uris);
        if (getIntent().getBooleanExtra(EXTRA_SELECT_ICON, false)) {
            result.putExtra(EXTRA_RESULT_SELECTION_PATH, paths.get(0));
        } else {
            result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** The media store's Uri of a picked file, as the library answers; a file Uri where the store has none. */
    private Uri contentUri(LocalMedia media) {
        Uri table = PictureMimeType.isVideo(media.getPictureType()) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (media.getPath().equals(cursor.getString(1))) {
                    return ContentUris.withAppendedId(table, cursor.getLong(0));
                }
            }
        }
        return Uri.fromFile(new File(media.getPath()));
    }
}
