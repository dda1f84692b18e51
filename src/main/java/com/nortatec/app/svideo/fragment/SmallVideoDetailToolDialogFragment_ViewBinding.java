/*
 * Butter Knife binding for SmallVideoDetailToolDialogFragment. It finds tv_save, assigns tvSave
 * and routes its clicks through a debouncing listener to OnClick. unbind nulls tvSave and removes
 * the listener; calling it twice throws.
 */
package com.nortatec.app.svideo.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.svideo.R;

public class SmallVideoDetailToolDialogFragment_ViewBinding implements Unbinder {
  private SmallVideoDetailToolDialogFragment target;

  private View viewSave;

  @UiThread
  public SmallVideoDetailToolDialogFragment_ViewBinding(
      final SmallVideoDetailToolDialogFragment target, View source) {
    this.target = target;

    View view;
    // Throws if tv_save is missing from source; the cast below throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'OnClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallVideoDetailToolDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSave = null;

    // viewSave was kept in the constructor so that the listener can be detached here.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
