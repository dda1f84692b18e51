/*
 * Connects the fragment's RecyclerView and SmartRefreshLayout fields to views of the inflated
 * layout by id, and fails if either view is missing or has the wrong type. unbind sets both fields
 * and the stored target to null.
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

public class SmallVideoListFragment_ViewBinding implements Unbinder {
  private SmallVideoListFragment target;

  @UiThread
  public SmallVideoListFragment_ViewBinding(SmallVideoListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sv_list, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_sv_list, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoListFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
  }
}
