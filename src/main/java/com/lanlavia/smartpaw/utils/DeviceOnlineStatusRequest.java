/*
 * Sends the saved access token to two server routes and hands the xUtils response straight to the
 * caller's callback. One route sends only the token; the other also sends a 1/0 show flag. Only
 * the flag-changing call checks connectivity first.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.res.Resource;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceOnlineStatusRequest {
    private static DeviceOnlineStatusRequest deviceOnlineStatusRequest = null;

    private DeviceOnlineStatusRequest() {

    }

    /**
     * Lazily created and unsynchronized; the instance holds no state, so sharing it is harmless.
     */
    public static DeviceOnlineStatusRequest getInstance() {
        if (deviceOnlineStatusRequest == null) {
            deviceOnlineStatusRequest = new DeviceOnlineStatusRequest();
        }
        return deviceOnlineStatusRequest;
    }

    public void requestDeviceOnlineStatus(Context context, Callback.CommonCallback<String> callback) {
        String token = SharedPreferencesUtil.getToken(context);
        RequestParams params = new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+"/?r=pet/is-show");
        params.addBodyParameter("access_token", token);
        x.http().post(params, callback);
    }

    public void requestChangeDeviceOnlineStatus(Context context, boolean isShow,  Callback.CommonCallback<String> callback  ) {
        String token = SharedPreferencesUtil.getToken(context);

        // When offline, a toast is shown and the callback is never called, so a caller waiting on
        // it gets nothing.
        if (!NetworkUtil.getInstance().isNetworkConnected(context)) {
            ToastUtil.showShort(context, R.string.net_state_0_str);
        } else {

            RequestParams params = new RequestParams();

            params.setUri(Resource.SERVER_BASE_URL+"/?r=pet/show");


            params.addBodyParameter("access_token", token);
            // E.g. isShow true posts show=1, false posts show=0.
            params.addBodyParameter("show", isShow ? "1" : "0");

            x.http().post(params, callback);
        }
    }

}
