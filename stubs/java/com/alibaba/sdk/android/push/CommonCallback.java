// Stand-in for Aliyun push (not served): what a push call reports when it is done.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
