/*
 * Reads and changes a flag on the server route user/qrc, posting the saved access token and
 * passing the xUtils response to the caller's callback. Both methods check connectivity first.
 * When offline, each shows a toast and never calls the callback.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.res.Resource;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DeviceQRCordStatusRequest {
    private static DeviceQRCordStatusRequest deviceQRCordStatusRequest = null;

    private DeviceQRCordStatusRequest() {

    }

    public static DeviceQRCordStatusRequest getInstance() {
        if (deviceQRCordStatusRequest == null) {
            deviceQRCordStatusRequest = new DeviceQRCordStatusRequest();
        }
        return deviceQRCordStatusRequest;
    }

    /**
     * Posts show=1 for true or show=0 for false along with the token.
     */
    public void requestChangeDeviceQRCordStatus(Context context, boolean isShow, Callback.CommonCallback<String> callback  ) {
        String token = SharedPreferencesUtil.getToken(context);

        if (!NetworkUtil.getInstance().isNetworkConnected(context)) {
            ToastUtil.showShort(context, R.string.net_state_0_str);
        } else {

            RequestParams params = new RequestParams();

            params.setUri(Resource.SERVER_BASE_URL+"/?r=user/qrc");

            params.addBodyParameter("access_token", token);
            params.addBodyParameter("show", isShow ? "1" : "0");

            x.http().post(params, callback);
        }
    }

    public void requestDeviceQRCordStatus(Context context, Callback.CommonCallback<String> callback ) {
        String token = SharedPreferencesUtil.getToken(context);

        if (!NetworkUtil.getInstance().isNetworkConnected(context)) {
            ToastUtil.showShort(context, R.string.net_state_0_str);
        } else {

            RequestParams params = new RequestParams();

            // Same route as the change request; the only difference is that no show parameter is
            // sent.
            params.setUri(Resource.SERVER_BASE_URL+"/?r=user/qrc");

            params.addBodyParameter("access_token", token);


            x.http().post(params, callback);
        }
    }

}
