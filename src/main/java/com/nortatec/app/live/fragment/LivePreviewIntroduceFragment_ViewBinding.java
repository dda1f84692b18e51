/*
 * Links LivePreviewIntroduceFragment's textView field to the text_view view found under a given
 * root, and clears that field on unbind. Because the target reference is dropped on the first
 * unbind, a second unbind throws IllegalStateException.
 */
package com.nortatec.app.live.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.live.R;

public class LivePreviewIntroduceFragment_ViewBinding implements Unbinder {
  private LivePreviewIntroduceFragment target;

  @UiThread
  public LivePreviewIntroduceFragment_ViewBinding(LivePreviewIntroduceFragment target,
      View source) {
    this.target = target;

    // Fails if the view is missing or is not a TextView; the quoted text names the field in that
    // error.
    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePreviewIntroduceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
