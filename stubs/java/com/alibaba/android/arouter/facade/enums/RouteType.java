// Stand-in for ARouter's RouteType (arouter-annotation); the route tables register providers only.
package com.alibaba.android.arouter.facade.enums;

public enum RouteType {
    PROVIDER
}
