/*
 * Turns Retrofit responses and failures into the abstract onSuccess and onFail hooks, logging out,
 * toasting and logging along the way. onResponse checks the body's ret code and the HTTP status in
 * a fixed order, so ret 1005 forces logout before the 203 check. mCallTimestamp is compared with a
 * stored token stamp to decide whether a 203 logs out. Each response or failure triggers at most
 * one hook, and none on the logout paths.
 */
package com.brinorix.petbit.http;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanlavia.smartpaw.R;
import com.brinorix.petbitclub.SmartPawApplication;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.utils.fllog.Flog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBack<T extends NetResultBaseModel> implements Callback<T> {

    /**
     * Taken once at construction from the since-boot clock, so build a fresh callback per request.
     * For example, a callback created at 5000 ms with a token stamp of 7000 counts as stale.
     */
    private long mCallTimestamp = SystemClock.elapsedRealtime();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        Context context = SmartPawApplication.getInstance();

        T data = response.body();
        if (null != data) {
        	/*
             * 返回后的token失效检查
			 */
            if (TextUtils.equals("1005", data.ret)) {
                SmartPawApplication.getInstance().logout(data.message);
                return;
            } else if (203 == response.code()){
                // A 203 logs out only when the call began after the stored token stamp. For a
                // stale call nothing further runs, so neither onSuccess nor onFail fires.
                if(!isCallInvalid(context)) {
                    SmartPawApplication.getInstance().logout(data.message);
                    return;
                }
            } else if (TextUtils.equals("1035", data.ret)) {
                // Only this code passes the ret value to onFail; the other failure paths pass an
                // empty string.
                onFail(data.ret);
            }  else if (TextUtils.equals("101", data.ret)) {
                // Fails with no toast, unlike the other nonzero codes.
                onFail("");
            } else {
                /**
                 * 返回错误码判断  0 为正常
                 */
                if (!TextUtils.equals("0", data.ret)) {
                    ToastUtil.showShort(context, data.message);
                    onFail("");
                } else {
                    onSuccess(data);
                }
            }
        } else {
            onFail("");
            ToastUtil.showShort(context, context.getString(R.string.net_state_500_str));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

        Context context = SmartPawApplication.getInstance();

        // onFail runs first on every transport failure, including timeouts that show no toast.
        onFail("");
        // > 网络连接失败
        if (!NetworkUtil.getInstance().isNetworkConnected(context)) {

            Flog.e("error", context.getString(R.string.net_state_0_str));
            ToastUtil.showShort(context, R.string.net_state_0_str);

        } else {

            Flog.e("error", "===========================================");
            Flog.e("error", "onFailure exception:" + (null != t ? Flog.getExceptionCauseMsg(t) : null));
            Flog.e("error", "===========================================");
            if(t != null && t.getMessage() != null && (t.getMessage().contains("timed out") || t.getMessage().contains("timeout"))) {
                return;
            }
            Flog.e("error", context.getString(R.string.net_state_1_str));
            ToastUtil.showShort(context, context.getString(R.string.net_state_1_str));
        }
    }

    private boolean isCallInvalid(Context context) {
        long timestamp = SharedPreferencesUtil.getTokenTimestamp(context);
        return mCallTimestamp <= timestamp;
    }

    protected abstract void onSuccess(T obj);

    protected abstract void onFail(String message);
}
