/*
 * Gathers the saved token, screen height and width, the telephony device id and the Android
 * release, and posts them to the report route. The platform and channel values are fixed. The
 * xUtils response goes to the caller's callback, and no connectivity check is made first.
 */
package com.lanlavia.smartpaw.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanlavia.smartpaw.res.Resource;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PhoneInfoRequest {

    private static PhoneInfoRequest phoneInfoRequest = null;

    private PhoneInfoRequest() {

    }

    public static PhoneInfoRequest getInstance() {
        if (phoneInfoRequest == null) {
            phoneInfoRequest = new PhoneInfoRequest();
        }
        return phoneInfoRequest;
    }

    public void UPloadPhoneInfo(Context context, Callback.CommonCallback<String> callback) {


        String token = SharedPreferencesUtil.getToken(context);

        // Height comes first, so a 1920 by 1080 screen is sent as "1920×1080".
        String mHeightPixels = String.valueOf(ScreenUtils.instance().screenheight());
        String mWidthPixels = String.valueOf(ScreenUtils.instance().screenwidth());

        // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and throws
        // SecurityException without it.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String DEVICE_ID = tm.getDeviceId();
        MyLog.e("UPloadPhoneInfo", DEVICE_ID);
        RequestParams params = new RequestParams();

        params.setUri(Resource.SERVER_BASE_URL + "/?r=report");


        params.addBodyParameter("access_token", token);
        // 唯一标识符
        params.addBodyParameter("uuid", DEVICE_ID);
        // 拼接设备分辨率
        params.addBodyParameter("resolution", "" + mHeightPixels + "\u00d7" + mWidthPixels);
        // 平台
        params.addBodyParameter("platform", "1");
        // 系统版本
        params.addBodyParameter("sys_version", Build.VERSION.RELEASE);
        // 渠道 （应用宝）
        params.addBodyParameter("channel", "yingyongbao");

        // Asynchronous post; the result reaches only the supplied callback.
        x.http().post(params, callback);
    }


}
