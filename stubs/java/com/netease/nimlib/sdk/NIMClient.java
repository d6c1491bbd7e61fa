// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the client. init signs in with the given
// account (if any) at once; the messages of all accounts are kept by the stand-in's store on this machine (a file
// under the options' storage root, else the app's files), so an account that signs in later finds what was sent to it.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.io.File;

public class NIMClient {
    private static final MsgService msgService = new MsgService();
    private static final MsgServiceObserve msgServiceObserve = new MsgServiceObserve();
    private static final AuthService authService = new AuthService();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        String root = options != null && options.sdkStorageRootPath != null ? options.sdkStorageRootPath
                : new File(context.getFilesDir(), "nim").getPath();
        msgService.open(new File(root, "messages.ser"));
        if (info != null) {
            authService.login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return (T) msgService;
        }
        if (clazz == MsgServiceObserve.class) {
            return (T) msgServiceObserve;
        }
        if (clazz == AuthService.class) {
            return (T) authService;
        }
        // Any other service class throws here, while the SDK also serves others such as
        // TeamService and UserService.
        throw new IllegalArgumentException("no service " + clazz.getName());
    }
}
