// Stand-in for ARouter's Postcard (arouter-api): a route to a path, resolved by navigation().
package com.alibaba.android.arouter.facade;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {
    private final String path;

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The provider registered under the path, or null when no table holds it. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
