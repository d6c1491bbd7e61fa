// Stand-in for Aliyun push (not served): the push channel of this phone. There is no push server here,
// so binding the phone to an account is accepted at once and reported as done.
package com.alibaba.sdk.android.push;

public class CloudPushService {

    public void bindAccount(String account, CommonCallback callback) {
        if (callback != null) callback.onSuccess(account);
    }
}
