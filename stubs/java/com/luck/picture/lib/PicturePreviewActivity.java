// Stand-in for PictureSelector's early 2.x API (com.luck.picture.lib, not served in a version the code fits):
// the full-screen preview of externalPicturePreview. Shows one image at a time; a tap shows the next.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes each file whole into one ImageView, and a tap moves to the next image, wrapping from the
 * last back to the first; the library's own preview pages by swiping instead.
 */
public class PicturePreviewActivity extends Activity {
    private List<LocalMedia> medias;
    private int position;
    private ImageView imageView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        medias = (List<LocalMedia>) getIntent().getSerializableExtra(PictureConfig.EXTRA_PREVIEW_LIST);
        if (medias == null) {
            medias = new ArrayList<>();
        }
        position = getIntent().getIntExtra(PictureConfig.EXTRA_PREVIEW_POSITION, 0);
        Eyes.setStatusBarColor(this, 0xFF000000);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(0xFF000000);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (medias.size() > 0) {
                    position = (position + 1) % medias.size();
                    show();
                }
            }
        });
        setContentView(imageView);
        show();
    }

    private void show() {
        if (position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = media.getCompressPath() != null ? media.getCompressPath() : media.getPath();
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
