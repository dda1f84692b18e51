// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a refresh starts.
 */
public interface OnRefreshListener {

    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
