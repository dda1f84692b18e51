/*
 * Butter Knife binding for SmallVideoDetailListFragment. The constructor finds the recycler view,
 * back image and guide stub, and wires the back image's clicks to pageFinish. unbind nulls those
 * fields and detaches the click listener; a second unbind throws.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.svideo.R;

public class SmallVideoDetailListFragment_ViewBinding implements Unbinder {
  private SmallVideoDetailListFragment target;

  private View viewImageBack;

  @UiThread
  public SmallVideoDetailListFragment_ViewBinding(final SmallVideoDetailListFragment target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_sv_detail_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_sv_detail_back, "field 'imageBack' and method 'pageFinish'");
    target.imageBack = Utils.castView(view, R.id.iv_sv_detail_back, "field 'imageBack'", ImageView.class);
    // Kept so that unbind can remove the click listener from the same view.
    viewImageBack = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before calling
    // pageFinish.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pageFinish(clicked);
      }
    });
    target.vsGuide = Utils.findRequiredViewAsType(source, R.id.vs_guide, "field 'vsGuide'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.imageBack = null;
    target.vsGuide = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
  }
}
