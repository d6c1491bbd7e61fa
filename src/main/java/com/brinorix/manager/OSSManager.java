/*
 * Uploads local files to an OSS bucket through the Alibaba Cloud Android SDK, and reports progress
 * and the resulting public URLs to an IOSSListener. init builds the client from string resources
 * and must run before any upload or cancelAllTask. Each single-file upload registers its async
 * task in a map keyed by file path and arms a 60-second timeout on mHandler. Whichever of timeout,
 * success or failure first finds a non-null entry under the mOSS lock reports once and clears it.
 * The list overload chains single-file uploads one after another, giving each its share of the
 * total bytes and the share already finished.
 */
package com.brinorix.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.brinorix.native_tool.R;
import com.brinorix.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class OSSManager {

    private Context mContext;
    private OSS mOSS;
    private static OSSManager sOSSManager;
    /**
     * Runs the 60-second upload timeouts, bound to the Looper of the thread that first calls
     * getInstance.
     */
    private Handler mHandler;
    /**
     * Posts listener results to the main thread.
     */
    private Handler mUIHandler;
    /**
     * Holds the live upload task per file path; a null value marks the path as settled, so
     * timeout, success and failure report only once. A second upload of the same path replaces the
     * entry.
     */
    private Map<String, OSSAsyncTask> mOSSAsyncTaskMap = new HashMap<>();
    private final String TAG = OSSManager.class.getSimpleName();

    /**
     * The no-argument Handler needs a Looper on the current thread, so the first getInstance call
     * must come from such a thread.
     */
    private OSSManager() {
        mHandler = new Handler();
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the single shared instance, rechecking inside the class lock so two racing
     * threads create only one.
     */
    public static OSSManager getInstance() {
        if (sOSSManager == null) {
            synchronized (OSSManager.class) {
                if (sOSSManager == null) {
                    sOSSManager = new OSSManager();
                }
            }
        }
        return sOSSManager;
    }

    /**
     * Builds the client with a 15 s connect timeout, a 60 s socket timeout, at most 5 concurrent
     * requests and no automatic retries; the endpoint and keys come from string resources.
     */
    public void init(Context context) {
        mContext = context;
        Log.i(TAG, "init====== " + mContext.getString(R.string.accessUrl));
        OSSPlainTextAKSKCredentialProvider oSSCredentialProvider = new OSSPlainTextAKSKCredentialProvider(
                mContext.getString(R.string.accessKeyId), mContext.getString(R.string.accessKeySecret));
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setConnectionTimeout(15 * 1000);
        clientConfiguration.setSocketTimeout(60 * 1000);
        clientConfiguration.setMaxConcurrentRequest(5);
        clientConfiguration.setMaxErrorRetry(0);
        mOSS = new OSSClient(mContext, mContext.getString(R.string.accessUrl), oSSCredentialProvider, clientConfiguration);
    }

    /**
     * Single-file upload that counts the file as the whole job: file share 1 and nothing finished
     * before it.
     */
    public void startUpload(final String folder, final int uid, final String filePath, final IOSSListener iossListener) {
        startUpload(folder, uid, filePath, 1f, 0f, iossListener);
    }

    /**
     * Checks the network and that the file exists first, reporting those failures synchronously on
     * the caller's thread; otherwise it starts an async put and returns at once.
     */
    public void startUpload(final String folder, final int uid, final String filePath, final float filePrecent, final float finishPrecent, final IOSSListener iossListener) {
        if (!NetworkUtil.getInstance().isNetworkConnected(mContext)) {
            if (iossListener != null) {
                iossListener.onUploadResult(null, "网络问题");
            }
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            if (iossListener != null) {
                iossListener.onUploadResult(null, "文件不存在");
            }
            return;
        }

        // The log label uses integer division, e.g. 1500 bytes gives "1KB" and 5,000,000 bytes
        // gives "4MB".
        String fileSizeInfo;
        if (file.length() < 1024) {
            fileSizeInfo = file.length() + "B";
        } else if (file.length() < 1024 * 1024) {
            fileSizeInfo = file.length() / 1024 + "KB";
        } else {
            //获取文件大小值
            fileSizeInfo = file.length() / 1024 / 1024 + "MB";
        }

        Log.i(TAG, "upload:" + filePath + " size:" + fileSizeInfo);
        // Timeout: if the task is still registered after 60 s, it is cancelled and reported as a
        // failure from mHandler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The unlocked check skips the lock when the upload has already settled; the
                // locked recheck makes the decision final.
                if(mOSSAsyncTaskMap.get(filePath) == null){
                    return;
                }

                synchronized (mOSS) {

                    if(mOSSAsyncTaskMap.get(filePath) == null){
                        return;
                    }

                    Log.i(TAG, "too slow and stop upload task!!");
                    mOSSAsyncTaskMap.get(filePath).cancel();
                    if (iossListener != null) {
                        iossListener.onUploadResult(null, "too slow and stop upload task!!");
                    }
                    // Clearing the entry keeps a late success or failure callback from reporting a
                    // second result.
                    mOSSAsyncTaskMap.put(filePath,null);
                }
            }
        }, 60 * 1000);
        // The object key is built per call, so each upload gets a new key even for the same file.
        PutObjectRequest putObjectRequest = new PutObjectRequest(mContext.getString(R.string.appNameKey), creatKey(folder, uid), filePath);
        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.i(TAG, "onProgress totalSize:" + currentSize + " totalSize:" + totalSize);
                // Fraction of this file sent, e.g. 512 of 2048 bytes gives 0.25; it is passed on
                // with the caller's file and finished shares unchanged.
                float uploadPercent = currentSize * 1f / totalSize;
                if (currentSize == totalSize) {
                    // Once all bytes are sent, the pending timeouts are dropped so the upload is
                    // not cancelled while waiting for the final response.
                    mHandler.removeCallbacksAndMessages(null);
                }
                if (iossListener != null) {
                    iossListener.onProgress(filePath, uploadPercent, filePrecent, finishPrecent);
                }
            }
        });

        OSSAsyncTask  asyncTask;
        Log.i(TAG, "asyncPutObject ===============");
        asyncTask = mOSS.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
                Log.i(TAG, "onSuccess ===============");
                // Same check-and-lock pattern as the timeout, so only the first of timeout,
                // success or failure reports.
                if(mOSSAsyncTaskMap.get(filePath) == null){
                    return;
                }

                synchronized (mOSS) {
                    if (mOSSAsyncTaskMap.get(filePath) == null) {
                        return;
                    }
                    // Removes every callback queued on mHandler, not only this upload's timeout.
                    mHandler.removeCallbacksAndMessages(null);
                    uploadSuccess(filePath, request, result, iossListener);
                    mOSSAsyncTaskMap.put(filePath, null);
                }
            }

            @Override
            public void onFailure(final PutObjectRequest mRequest, final ClientException clientException, final ServiceException serviceException) {
                Log.i(TAG, "onFailure ===============");
                if(mOSSAsyncTaskMap.get(filePath) == null){
                    return;
                }

                synchronized (mOSS) {
                    if (mOSSAsyncTaskMap.get(filePath) == null) {
                        return;
                    }
                    mHandler.removeCallbacksAndMessages(null);
                    uploadFailure(clientException, serviceException, iossListener);
                    mOSSAsyncTaskMap.put(filePath, null);
                }
            }
        });
        // Registered after asyncPutObject returns; the callbacks and timeout treat a null entry as
        // already settled.
        mOSSAsyncTaskMap.put(filePath, asyncTask);
    }

    /**
     * Builds the object's public URL from bucket and key, and delivers it on the main thread as a
     * one-element list.
     */
    private void uploadSuccess(String filePath, PutObjectRequest mRequest, PutObjectResult result, IOSSListener iossListener) {
        String presignedUrl = mOSS.presignPublicObjectURL(mRequest.getBucketName(), mRequest.getObjectKey());
        Log.i(TAG, "uploadSuccess url = " + presignedUrl);
        if (iossListener != null) {
            final List<OssUrl> ossUrlList = new ArrayList<>();
            ossUrlList.add(new OssUrl(filePath, presignedUrl));
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    iossListener.onUploadResult(ossUrlList, null);
                }
            });
        }
    }

    /**
     * When both exceptions are present the service message wins; with neither, an empty message is
     * reported.
     */
    private void uploadFailure(ClientException clientException, ServiceException serviceException, final IOSSListener iossListener) {
        String tempInfo = "";
        if (clientException != null) {
            tempInfo = clientException.getMessage();
        }
        if (serviceException != null) {
            tempInfo = serviceException.getMessage();
        }
        Log.i(TAG, "error :" + tempInfo);
        if (iossListener != null) {
            final String info = tempInfo;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    iossListener.onUploadResult(null, info);
                }
            });
        }
    }

    /**
     * Sums the sizes of the paths that still exist, skipping missing files.
     */
    private long getAllFileLength(List<String> filePaths) {
        int totalLength = 0;
        for (String filePath : filePaths) {
            File file = new File(filePath);
            if (file.exists()) {
                totalLength += file.length();
            }
        }
        return totalLength;
    }

    /**
     * Share of the total, e.g. 300 of 1000 bytes gives 0.3.
     */
    private float getFilePrecent(long fileSize, long totalFileSize) {
        return fileSize * 1f / totalFileSize;
    }

    /**
     * Uploads the paths one at a time and removes each from the caller's list as it succeeds, so
     * the list is empty after full success. A null or empty list returns without calling the
     * listener; the first failure stops the chain and reports its message.
     */
    public void startUpload(final String folder, final int uid, final List<String> filePaths, final IOSSListener iossListener) {
        Log.i(TAG, "startUpload ========================");
        if (filePaths == null || filePaths.size() <= 0) {
            return;
        }
        final List<OssUrl> urls = new ArrayList<>();
        long totalFileSize = getAllFileLength(filePaths);
        // Both sums cover the same list here, so the finished share starts at zero.
        long uploadSize = totalFileSize - getAllFileLength(filePaths);
        startUpload(folder, uid, filePaths.get(0), getFilePrecent(new File(filePaths.get(0)).length(), totalFileSize), uploadSize * 1f / totalFileSize, new IOSSListener() {
            @Override
            public void onProgress(final String fileName, final float uploadPrecent, final float filePrecent, final float finishPrecent) {
                // Progress from each file is forwarded on the main thread.
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (iossListener != null) {
                            iossListener.onProgress(fileName, uploadPrecent, filePrecent, finishPrecent);
                        }
                    }
                });
            }

            @Override
            public void onUploadResult(final List<OssUrl> ossUrlList, String errorMsg) {
                Log.i(TAG, " onUploadResult errorMsg = " + errorMsg);
                if (ossUrlList != null && ossUrlList.size() > 0) {
                    urls.add(ossUrlList.get(0));
                    // Dropping the head shrinks the remaining bytes, which gives the next file's
                    // finished share.
                    filePaths.remove(0);
                } else {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iossListener != null) {
                                iossListener.onUploadResult(null, errorMsg);
                            }
                        }
                    });
                    return;
                }
                // Example: with files of 300 and 700 bytes, after the first succeeds uploadSize is
                // 300, so the second runs with file share 0.7 and finished share 0.3.
                long uploadSize = totalFileSize - getAllFileLength(filePaths);
                if (filePaths.size() > 0) {
                    // Reuses this listener so the same URL list and chain continue.
                    startUpload(folder, uid, filePaths.get(0), getFilePrecent(new File(filePaths.get(0)).length(), totalFileSize), uploadSize * 1f / totalFileSize, this);
                } else {
                    // All files are done, so the collected URLs are reported in upload order.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (iossListener != null) {
                                iossListener.onUploadResult(urls, null);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The app's upload folders.
     */
    public enum BucketInfo {
        FOUND_PET("found_pet"), PET_CIRCLE_INFO("pet_circle_info"), PET_INFO("pet_info"), FEEDBACK("feedback");

        private final String folder;

        BucketInfo(String folder) {
            this.folder = folder;
        }
    }

    /**
     * Uploads the files into the bucket's folder under the signed-in user's id.
     */
    public void startUpload(BucketInfo bucketInfo, List<String> filePaths, IOSSListener iossListener) {
        startUpload(bucketInfo.folder, SharedPreferencesUtil.getUid(mContext), filePaths, iossListener);
    }

    /**
     * Single-file form of the bucket overload, using the stored user id.
     */
    public void startUpload(BucketInfo bucketInfo, String filePath, IOSSListener iossListener) {
        startUpload(bucketInfo.folder, SharedPreferencesUtil.getUid(mContext), filePath, iossListener);
    }

    /**
     * Joins folder, uid and current milliseconds with no separator between the last two, e.g.
     * folder "feedback", uid 42 and 1000 ms give "feedback/421000".
     */
    private String creatKey(String folder, int uid) {
        String objectKey = folder + "/" + uid + System.currentTimeMillis();
        Log.i(TAG, "creatKey =  " + objectKey);
        return objectKey;
    }

    /**
     * Progress values are fractions of one; each result carries either a URL list or an error
     * message, with the other null.
     */
    public interface IOSSListener {
        void onProgress(String fileName, float uploadPrecent, float filePrecent, float finishPrecent);

        void onUploadResult(List<OssUrl> ossUrlList, String errorMsg);
    }

    /**
     * Pairs a local file path with the public URL it was uploaded to.
     */
    public static class OssUrl {
        public OssUrl(String filePath, String ossUrl) {
            mFilePath = filePath;
            mOssUrl = ossUrl;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public String getOssUrl() {
            return mOssUrl;
        }

        String mFilePath;
        String mOssUrl;
    }

    /**
     * Cancels every registered task and empties the map under the same lock the callbacks use, so
     * later callbacks and timeouts find no entry and report nothing. Needs init first, since the
     * lock object is the client.
     */
    public void cancelAllTask() {
        synchronized (mOSS) {
            Set<Entry<String, OSSAsyncTask>> set = mOSSAsyncTaskMap.entrySet();
            for (Entry<String, OSSAsyncTask> entry :
                    set) {
                OSSAsyncTask ossAsyncTask = entry.getValue();
                if (ossAsyncTask != null) {
                    ossAsyncTask.cancel();
                }
            }
            mOSSAsyncTaskMap.clear();
        }
    }

    private final String TASK = "task";
}
