// Stand-in for VideoCompressor (com.vincent.videocompressor, not served): its compression re-encodes with Android's
// MediaCodec, which a desktop JVM has not got. Here the "medium" compression writes the video to the destination as
// it is, on a worker thread, with the progress in percent; the listener hears of it on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess(String outputPath);

        void onFail();

        void onProgress(float percent);
    }

    public static VideoCompressTask compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(srcPath, destPath, listener);
        task.start();
        return task;
    }

    public static class VideoCompressTask extends Thread {
        private final String srcPath;
        private final String destPath;
        private final CompressListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private volatile boolean userCancel;

        VideoCompressTask(String srcPath, String destPath, CompressListener listener) {
            this.srcPath = srcPath;
            this.destPath = destPath;
            this.listener = listener;
        }

        public void cancel() {
            userCancel = true;
        }

        public boolean isUserCancel() {
            return userCancel;
        }

        @Override
        public void run() {
            post(listener::onStart);
            File src = new File(srcPath);
            File dest = new File(destPath);
            dest.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0 && !userCancel; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final float percent = 100f * done / Math.max(1, src.length());
                    post(() -> listener.onProgress(percent));
                }
            } catch (IOException e) {
                post(listener::onFail);
                return;
            }
            post(userCancel ? listener::onFail : () -> listener.onSuccess(destPath));
        }

        private void post(Runnable r) {
            main.post(r);
        }
    }
}
