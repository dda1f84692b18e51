/*
 * Binds WatchHistoryListFragment's refresh layout and RecyclerView from its inflated view by id,
 * and fails at bind time if either is missing or of the wrong type. unbind clears both fields so
 * the fragment no longer holds the views, and it may be called only once per binding.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.svideo.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class WatchHistoryListFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind. A null value marks the binding as already released and makes a repeat
     * call throw.
     */
    private WatchHistoryListFragment target;

    @UiThread
    public WatchHistoryListFragment_ViewBinding(WatchHistoryListFragment target, View source) {
        this.target = target;

        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_watch_history, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_watch_history, "field 'mRecycleView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchHistoryListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSmartRefreshLayout = null;
        target.mRecycleView = null;
    }
}
