/*
 * setData removes every earlier row and builds new ones from the given array, so each call fully
 * replaces what is shown. Pictures go into horizontal rows made on the fly. Each click listener
 * captures the copied list and its own index.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DetailsGIFImageActivity;
import com.lanlavia.smartpaw.activitys.DetailsImageActivity;
import com.lanlavia.smartpaw.models.MediaModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.MetricsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pictures of a blog row, three to a line (a video shows its cover). A tap on a picture opens the
 * blog's pictures full screen at that one; a GIF opens in the GIF viewer.
 */
public class BlogPhotoView extends LinearLayout {

    private static final int COLUMNS = 3;

    public BlogPhotoView(Context context) {
        this(context, null);
    }

    public BlogPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(MediaModel[] media) {
        removeAllViews();
        // Null and an empty array both hide the view; an empty array also leaves no rows.
        if (media == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(media.length > 0 ? VISIBLE : GONE);
        final ArrayList<MediaModel> list = new ArrayList<>(Arrays.asList(media));
        // The cell side is MetricsUtil.getWidth less dip2px of 82, divided by COLUMNS; integer
        // division drops any remainder.
        int size = (MetricsUtil.getWidth(getContext()) - MetricsUtil.dip2px(getContext(), 82)) / COLUMNS;
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new row starts at every third item, so seven items give rows of three, three and
            // one.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row);
            }
            final MediaModel model = list.get(i);
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setId(R.id.blogPhoto);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(2, 2, 2, 2);
            row.addView(image, new LayoutParams(size, size));
            // Video items load cover_url and get no click listener; every other item loads url.
            boolean video = model.getType() == 3;
            ImageLoader.getInstance().displayImage(video ? model.getCover_url() : model.getUrl(), image,
                    ImageLoaderUtil.createImageOptions(R.drawable.loading_album));
            if (video) {
                continue;
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The GIF viewer gets only this picture's url. The other viewer gets the whole
                    // list, videos included, and this item's index in it.
                    if (model.getUrl() != null && model.getUrl().toLowerCase().endsWith(".gif")) {
                        intent = new Intent(getContext(), DetailsGIFImageActivity.class);
                        intent.putExtra("photo", model.getUrl());
                    } else {
                        intent = new Intent(getContext(), DetailsImageActivity.class);
                        intent.putParcelableArrayListExtra("photolist", list);
                        intent.putExtra("position", position);
                    }
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
