package com.brinorix.petbitclub.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Plays the WeChat app: the intent with which it hands a response back to the app's entry activity. */
final class WeChat {
    private WeChat() {
    }

    static Intent response(Context context, Class<?> entryActivity, int command, BaseResp resp) {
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
}
