// Stand-in for the WeChat app (not installed here): its answer to the app's sign-in request (SendAuth),
// sent as WeChat sends it, through the OpenSDK's message channel to the app's WXEntryActivity.
package com.brinorix.standin;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WeChatApp {
    private WeChatApp() {
    }

    /** errCode 0 agrees (with the code), -2 cancels, -4 denies. */
    public static void answerSignIn(Context context, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(context, args);
    }
}
