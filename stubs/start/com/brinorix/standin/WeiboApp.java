// Stand-in for the Weibo app (not installed here): its sign-in screen, which answers the SDK's
// ACTION_AUTHORIZE. install() makes that intent resolve; the screen's answer is given to the activity
// that asked: RESULT_OK with "access_token" and "uid", or RESULT_CANCELED.
package com.brinorix.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.weibo.sdk.openapi.WBAPIFactory;

public final class WeiboApp {
    private static final ComponentName SIGN_IN = new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity");

    private WeiboApp() {
    }

    public static void install(Context context) {
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(SIGN_IN);
        IntentFilter filter = new IntentFilter(WBAPIFactory.ACTION_AUTHORIZE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(SIGN_IN, filter);
    }

    public static void uninstall(Context context) {
        shadowOf(context.getPackageManager()).removeActivity(SIGN_IN);
    }
}
