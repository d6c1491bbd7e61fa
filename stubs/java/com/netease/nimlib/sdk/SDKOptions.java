// Stand-in for the NetEase NIM IM SDK (basesdk; its core is native and needs NetEase's servers): the client's options; the stand-in keeps its store under sdkStorageRootPath.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {
    public String sdkStorageRootPath;
    /**
     * Ignored here, as are thumbnailSize and userInfoProvider; only sdkStorageRootPath is read.
     */
    public boolean preloadAttach;
    public int thumbnailSize;
    public UserInfoProvider userInfoProvider;
}
