// Stands in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), which no reachable
// registry serves; the work is handed on to the served SmartRefreshLayout 2
// (com.scwang.smart.refresh.layout).
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * A layout that refreshes on pull-down and loads more on pull-up.
 */
public interface RefreshLayout {

    /**
     * Sets how far the content moves per pixel dragged.
     */
    RefreshLayout setDragRate(float rate);

    /**
     * Enables or disables load-more on pull-up.
     */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Enables or disables refresh on pull-down.
     */
    RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * Sets the listener told when a refresh starts.
     */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /**
     * Sets the listener told when a load-more starts; enables load-more.
     */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * Sets one listener for both refresh and load-more.
     */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * Sets what decides whether the content can still scroll, so a pull refreshes or loads.
     */
    RefreshLayout setScrollBoundaryDecider(ScrollBoundaryDecider boundary);

    /**
     * Ends the refresh, as a success.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends the refresh after the given delay in milliseconds.
     */
    RefreshLayout finishRefresh(int delayed);

    /**
     * Ends the refresh, telling the header whether it succeeded.
     */
    RefreshLayout finishRefresh(boolean success);

    /**
     * Ends the load-more after the given delay in milliseconds.
     */
    RefreshLayout finishLoadMore(int delayed);

    /**
     * Ends the load-more, telling the footer whether it succeeded.
     */
    RefreshLayout finishLoadMore(boolean success);
}
