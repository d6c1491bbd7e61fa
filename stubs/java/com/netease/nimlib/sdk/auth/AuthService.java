// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): signs an account in; what was sent to it
// while it was away is then delivered to the observers.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return new InvocationFuture<>(ResponseCode.RES_UNAUTHORIZED, null);
        }
        // The token is never checked here, while the SDK's servers reject a wrong one.
        NIMClient.getService(MsgService.class).signIn(info.getAccount());
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, info);
    }

    public void logout() {
        NIMClient.getService(MsgService.class).signIn(null);
    }
}
