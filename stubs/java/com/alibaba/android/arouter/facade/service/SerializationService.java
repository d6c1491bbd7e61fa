// Stand-in for ARouter's SerializationService (arouter-api); the app registers none, so lookups give null.
package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SerializationService extends IProvider {
}
