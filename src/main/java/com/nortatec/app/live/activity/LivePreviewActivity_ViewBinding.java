/*
 * Finds the radio group, pager and cover image for LivePreviewActivity by id and assigns them to
 * its fields; unbind sets them back to null.
 */
package com.nortatec.app.live.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.live.R;

public class LivePreviewActivity_ViewBinding implements Unbinder {
  private LivePreviewActivity target;

  @UiThread
  public LivePreviewActivity_ViewBinding(LivePreviewActivity target) {
    // Searches the activity window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePreviewActivity_ViewBinding(LivePreviewActivity target, View source) {
    this.target = target;

    // A missing view, or one of another type, fails here with the quoted field name in the
    // message.
    target.titleGroup = Utils.findRequiredViewAsType(source, R.id.rg_title, "field 'titleGroup'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.liveCover = Utils.findRequiredViewAsType(source, R.id.live_cover, "field 'liveCover'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePreviewActivity target = this.target;
    // Unbinding twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleGroup = null;
    target.viewPager = null;
    target.liveCover = null;
  }
}
