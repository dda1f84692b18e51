// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.constant;

/**
 * States of a refresh layout.
 */
public enum RefreshState {
    None,
    PullDownToRefresh, PullUpToLoad,
    PullDownCanceled, PullUpCanceled,
    ReleaseToRefresh, ReleaseToLoad,
    ReleaseToTwoLevel, TwoLevelReleased,
    RefreshReleased, LoadReleased,
    Refreshing, Loading, TwoLevel,
    RefreshFinish, LoadFinish, TwoLevelFinish
}
