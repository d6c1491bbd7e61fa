// Stand-in for ARouter's IProvider (arouter-api): a service built and initialised by the router.
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
