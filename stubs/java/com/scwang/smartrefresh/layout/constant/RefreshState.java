// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout, not served): the states of a refresh layout.
// The states a new refresh may start from come before Refreshing (callers compare ordinals).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullUpToLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading
}
