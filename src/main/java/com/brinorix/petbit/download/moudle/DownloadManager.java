/*
 * Downloads a URL with OkHttp's asynchronous enqueue and reports progress, success and failure to
 * an OnDownloadListener. One entry point writes under a filesystem path and the other writes into
 * the app's private files directory; either can report success at once, without any network call,
 * when the target already exists. DownloadCallback sends successful responses to saveBody2File and
 * failures to downloadFailed. The listener is wrapped by deleteOnFailure, so a failure during
 * copying removes the partial file. Callbacks after the request are posted through the shared
 * main-thread handler.
 */
package com.brinorix.petbit.download.moudle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanlavia.smartpaw.utils.MyLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载文件管理
 * 异步网络请求
 */

public class DownloadManager {

    /**
     * One main-looper handler shared by all downloads; OkHttp runs its callbacks on background
     * threads, so listener calls are posted here.
     */
    private static Handler mUiHandler = new Handler(Looper.getMainLooper());
    private static final String TAG = DownloadManager.class.getSimpleName();

    /**
     * @param url              下载地址（OTA升级文件）
     * @param dstPath          目标路径: SD卡根目录 或 SD卡下某个文件夹 或 SD卡下某个文件夹的文件
     * @param deleteOnExit     为 true 且本地已存在文件时不下载
     * @param mOnDownloadListener
     */
    public static void download(final String url, final String dstPath, boolean deleteOnExit, final OnDownloadListener mOnDownloadListener) {
        final String dstFileParent; // 目标文件父路径
        final String dstFileName; // 目标文件名称
        File dstPathFile = new File(dstPath);
        // An existing directory keeps the URL's last segment as the file name; otherwise the path
        // is split at its last separator, so "/sdcard/ota/fw.bin" gives parent "/sdcard/ota" and
        // name "fw.bin".
        if (dstPathFile.isDirectory()) {
            dstFileParent = dstPath;
            dstFileName = getNameFromUrl(url);
        } else {
            int lastSplitIndex = dstPath.lastIndexOf(File.separator); // 文件地址中最后一个 /
            dstFileParent = dstPath.substring(0, lastSplitIndex);
            dstFileName = dstPath.substring(lastSplitIndex + 1);
        }

        // deleteOnExit 为 true 且本地存在文件时，不下载，直接返回成功
        if (deleteOnExit && new File(dstFileParent, dstFileName).exists()) {
            // This early success is called directly on the caller's thread, not through
            // mUiHandler.
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadSuccess(dstFileParent, dstFileName);
            }
            return;
        }

        Request request = new Request.Builder().get().url(url).build();
        // A new OkHttpClient is created for each download.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new DownloadCallback(mOnDownloadListener) {
            @Override
            void onSuccess(ResponseBody responseBody) throws IOException {
                // isExistDir makes the parent directories first; the stream opened here is closed
                // by saveBody2File.
                File file = new File(isExistDir(dstFileParent), dstFileName);
                FileOutputStream mFileOutputStream = new FileOutputStream(file);
                // The listener is wrapped so a failure reported during the copy also deletes this
                // file.
                saveBody2File(responseBody, mFileOutputStream, dstFileParent, dstFileName, deleteOnFailure(file, mOnDownloadListener));

            }
        });

    }


    /**
     * @param context          上下文
     * @param url              下载地址（OTA升级文件）
     * @param path             固件包存放路径
     * @param dstFileName      目标文件名称
     * @param deleteOnExit     为 false 且本地已存在文件时不下载
     * @param mOnDownloadListener
     */
    public static void download(Context context, final String url, String path, String dstFileName, boolean deleteOnExit, final OnDownloadListener mOnDownloadListener) {
        // A null name falls back to the URL's last segment, so "a/b/fw.bin" gives "fw.bin".
        if (dstFileName == null) {
            dstFileName = getNameFromUrl(url);
        }

        // 本地存在文件 且 不删除本地旧文件 时，不下载，直接返回成功
        if (!deleteOnExit && new File(context.getFilesDir(), dstFileName).exists()) {
            // Existence is checked in getFilesDir, the same place openFileOutput writes below;
            // path is only passed on to the listener.
            if (mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadSuccess(path, dstFileName);
            }
            return;
        }

        Request request = new Request.Builder().get().url(url).build();
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Call call = mOkHttpClient.newCall(request);
        // An effectively final copy is needed for the anonymous callback, because dstFileName may
        // be reassigned above.
        String finalDstFileName = dstFileName;
        call.enqueue(new DownloadCallback(mOnDownloadListener) {
            @Override
            void onSuccess(ResponseBody responseBody) throws IOException {
                MyLog.e("OTAActivity", "DownloadManager download = " + finalDstFileName);
                // MODE_PRIVATE creates the file or replaces an existing one with the same name in
                // the app's files directory.
                FileOutputStream mFileOutputStream = context.openFileOutput(finalDstFileName, Context.MODE_PRIVATE);
                saveBody2File(responseBody, mFileOutputStream, path, finalDstFileName, deleteOnFailure(new File(context.getFilesDir(), finalDstFileName), mOnDownloadListener));
            }
        });
    }

    /**
     * 下载文件回调
     */
    private abstract static class DownloadCallback implements Callback {

        private OnDownloadListener mOnDownloadListener;

        DownloadCallback(OnDownloadListener mOnDownloadListener) {
            this.mOnDownloadListener = mOnDownloadListener;
        }

        /**
         * A transport failure happens before any file is opened, so the unwrapped listener is used
         * and nothing is deleted.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            downloadFailed(mOnDownloadListener);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Non-2xx responses count as failures, and their body is not written anywhere.
            if (response.isSuccessful()) {
                onSuccess(response.body());
            } else {
                MyLog.e(TAG, "download failed - response.isSuccessful() = false");
                downloadFailed(mOnDownloadListener);
            }
        }

        abstract void onSuccess(ResponseBody body) throws IOException;
    }

    /**
     * Copies the body in 2 KB chunks, posting progress after each chunk and success after the
     * final flush.
     */
    private static void saveBody2File(ResponseBody responseBody, FileOutputStream mFileOutputStream, final String dstPath, final String dstFileName, final OnDownloadListener listener) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        try {
            is = responseBody.byteStream();
            final long total = responseBody.contentLength();
            long sum = 0;
            while ((len = is.read(buf)) != -1) {
                mFileOutputStream.write(buf, 0, len);
                sum += len;
                // Integer percent, truncated: 4096 of 10000 bytes gives 40.
                final int progress = (int) (sum * 1.0f / total * 100);
                mUiHandler.post(() -> {
                    if (listener != null) {
                        listener.onDownloading(progress);
                    }
                });
            }
            mFileOutputStream.flush();
            // Posted to the same handler after every progress post, so success arrives after the
            // last progress update.
            mUiHandler.post(() -> {
                if (listener != null) {
                    listener.onDownloadSuccess(dstPath, dstFileName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            downloadFailed(listener);
        } finally {
            // Each stream is closed in its own try, so an error closing one still lets the other
            // close.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (mFileOutputStream != null)
                    mFileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * With a null listener a failure goes unreported; otherwise the notice is posted to the main
     * thread.
     */
    private static void downloadFailed(OnDownloadListener mOnDownloadListener) {
        if (mOnDownloadListener != null) {
            mUiHandler.post(() ->
                    mOnDownloadListener.onDownloadFailed());
        }
    }

    /**
     * Passes all three events through unchanged, except that a failure first deletes the file;
     * because failures are posted, the delete runs on the main thread.
     */
    private static OnDownloadListener deleteOnFailure(final File file, final OnDownloadListener listener) {
        return new OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String dstFileParent, String dstFileName) {
                if (listener != null) listener.onDownloadSuccess(dstFileParent, dstFileName);
            }

            @Override
            public void onDownloading(int progress) {
                if (listener != null) listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed() {
                file.delete();
                if (listener != null) listener.onDownloadFailed();
            }
        };
    }

    /**
     * When mkdirs returns false, as it does for a directory that already exists, createNewFile is
     * tried, and it leaves an existing path as it is.
     */
    private static String isExistDir(String dstFileParent) throws IOException {
        File downloadFile = new File(dstFileParent);
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile();
        }
        return downloadFile.getAbsolutePath();
    }

    @NonNull
    private static String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    //下载回调
    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String dstFileParent, String dstFileName);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }

    /**
     * Base class that logs progress, so subclasses implement only success and failure.
     */
    public static abstract class SimpleOnDownloadListener implements OnDownloadListener {

        @Override
        public void onDownloading(int progress) {
            MyLog.e(TAG, "onDownloading - " + progress);
        }
    }

}
