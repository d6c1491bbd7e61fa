// Stand-in for ShareSDK (not served): hands out the platforms by name. The SDK takes the
// application's context at start, as the real one does through its own provider.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {
    private static final String WECHAT_CLIENT = "com.tencent.mm";

    private ShareSDK() {
    }

    /**
     * The platform of that name, or null for a name the SDK does not know.
     */
    public static Platform getPlatform(String name) {
        // Any name other than the two WeChat names gives null here. The real SDK also serves the
        // other platforms whose modules the app includes.
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(name, WECHAT_CLIENT);
        }
        return null;
    }

    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ShareSDK used before the application started", e);
        }
    }
}
