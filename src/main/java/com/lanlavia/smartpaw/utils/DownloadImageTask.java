/*
 * Fetches an image through Glide's download-only request on AsyncTask's background thread and
 * hands the cached File to onPostExecute on the main thread. Width and height fall back to
 * Target.SIZE_ORIGINAL when they are missing, not an Integer or not positive, so execute(url)
 * alone fetches the full size.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Downloads an image (a URL, or a local path) into Glide's cache: execute(url, width, height). onPostExecute gets
 * the file, or null when nothing could be had.
 */
public class DownloadImageTask extends AsyncTask<Object, Void, File> {
    private final Context context;

    public DownloadImageTask(Context context) {
        // Keeps only the application context, so a running task holds no reference to the Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    protected File doInBackground(Object... params) {
        try {
            String url = String.valueOf(params[0]);
            // Example: execute(url, 300, 0) gives width 300 and height SIZE_ORIGINAL, because 0 is
            // not positive.
            int width = params.length > 1 && params[1] instanceof Integer && (Integer) params[1] > 0 ? (Integer) params[1] : Target.SIZE_ORIGINAL;
            int height = params.length > 2 && params[2] instanceof Integer && (Integer) params[2] > 0 ? (Integer) params[2] : Target.SIZE_ORIGINAL;
            // get() blocks this background thread until Glide finishes; any failure, an
            // interrupted wait or an empty params array ends in the catch below and gives null.
            return Glide.with(context).downloadOnly().load(url).submit(width, height).get();
        } catch (Exception e) {
            MyLog.e("DownloadImageTask", "download failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
    }
}
