// Stand-in for the WeChat app (not installed here): the intent with which it hands its answer (a sign-in's
// SendAuth.Resp, a payment's PayResp) back to the app's entry activity, as the OpenSDK checks it.
package com.brinorix.standin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brinorix.petbitclub.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Builds the intent WeChat sends back to the app's entry activity, carrying the checksum the
 * OpenSDK checks, and starts it from the app's own context instead of from WeChat's process.
 */
public final class WeChatApp {
    private WeChatApp() {
    }

    public static Intent response(Context context, Class<?> entryActivity, int command, BaseResp resp) {
        String content = "weixin://sendresp?appid=wx0123456789";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(context, entryActivity)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
    }

    /** WeChat answers the app's sign-in request: errCode 0 agrees (with the code), -2 cancels, -4 denies. */
    public static void answerSignIn(Context context, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        context.startActivity(response(context, WXEntryActivity.class, ConstantsAPI.COMMAND_SENDAUTH, resp)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
