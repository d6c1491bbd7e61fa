/*
 * Downloads a GIF through xUtils into a cache file named after a 16-hex-digit MD5 of its address,
 * then shows it through the File overload. That overload sizes the GifImageView to the given width
 * and the picture's aspect ratio before setting the decoded bitmap. While downloading, the
 * callbacks move the progress wheel and the percentage text, and hide both once the request ends.
 */
package com.lanlavia.smartpaw.utils.GIF;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.MD5Util;
import com.lanlavia.smartpaw.utils.MyLog;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a GIF: a file at once, an address once it is downloaded (into the cache folder, with the progress shown).
 * The view is as wide as given, and as high as the picture's proportions make it. (The GIF decoder of
 * android-gif-drawable is native; here the view shows the GIF's first frame, decoded as any picture.)
 */
public class GifHelper {

    public void displayImage(String url, final GifImageView gifView, final ProgressWheel progressWheel, final TextView tvProgress, final int width) {
        // The file name depends only on the address, so the same URL always maps to the same cache
        // path.
        File cached = new File(Resource.CACHE_BASE_PARH + ".Gif/" + MD5Util.md5To16(url) + ".gif");
        RequestParams params = new RequestParams(url);
        // xUtils writes the download to this path and passes that File to onSuccess.
        params.setSaveFilePath(cached.getAbsolutePath());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Calls the File overload, not this method again.
                displayImage(file, gifView, width);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure is only logged; the view keeps what it showed, and onFinished still
                // hides the progress views.
                MyLog.e("GifHelper", "download failed: " + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs once the request has ended, so the progress views are hidden after success
                // as well as after an error.
                progressWheel.setVisibility(View.GONE);
                tvProgress.setVisibility(View.GONE);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Skips unknown lengths (total of 0 or less), which also avoids dividing by zero;
                // 300 of 1200 bytes gives 0.25 on the wheel and "25%".
                if (total > 0) {
                    progressWheel.setProgress((float) current / total);
                    tvProgress.setText((int) (current * 100 / total) + "%");
                }
            }
        });
    }

    public void displayImage(File file, GifImageView gifView, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // outWidth is not positive when the file can't be decoded, which skips the resize and the
        // division by it.
        if (options.outWidth > 0) {
            ViewGroup.LayoutParams lp = gifView.getLayoutParams();
            lp.width = width;
            // Integer arithmetic: width 600 on a 400x300 picture gives 600 * 300 / 400 = 450.
            lp.height = width * options.outHeight / options.outWidth;
            gifView.setLayoutParams(lp);
        }
        // A full decode for display; a file that can't be decoded gives a null bitmap.
        gifView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }
}
