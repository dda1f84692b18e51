// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Decides whether the content is at its top or bottom, so that a pull refreshes or loads more.
 */
public interface ScrollBoundaryDecider {

    /**
     * Whether a pull-down may start a refresh.
     */
    boolean canRefresh(View content);

    /**
     * Whether a pull-up may start a load-more.
     */
    boolean canLoadMore(View content);
}
