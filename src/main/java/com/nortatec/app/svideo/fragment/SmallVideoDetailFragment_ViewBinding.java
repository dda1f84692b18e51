/*
 * Butter Knife binding for SmallVideoDetailFragment. The constructor looks up the required pager
 * view and assigns it, and unbind clears the field; unbind may be called only once.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.view.ControlViewpager;

public class SmallVideoDetailFragment_ViewBinding implements Unbinder {
  private SmallVideoDetailFragment target;

  @UiThread
  public SmallVideoDetailFragment_ViewBinding(SmallVideoDetailFragment target, View source) {
    this.target = target;

    // Throws if vp_sv_detail is missing from source or is not a ControlViewpager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vp_sv_detail, "field 'viewPager'", ControlViewpager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
