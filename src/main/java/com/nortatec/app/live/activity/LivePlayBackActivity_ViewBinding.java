/*
 * Looks up by id each view that this activity's bound fields need and stores it on the activity;
 * unbind clears the same fields back to null.
 */
package com.nortatec.app.live.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.live.R;

public class LivePlayBackActivity_ViewBinding implements Unbinder {
  private LivePlayBackActivity target;

  @UiThread
  public LivePlayBackActivity_ViewBinding(LivePlayBackActivity target) {
    // With no explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LivePlayBackActivity_ViewBinding(LivePlayBackActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to be present; the quoted field name goes into the error
    // raised when it is not.
    target.liveTopPanel = Utils.findRequiredView(source, R.id.ll_top_info, "field 'liveTopPanel'");
    target.liveCloseView = Utils.findRequiredView(source, R.id.iv_close, "field 'liveCloseView'");
    target.liveAvatarIv = Utils.findRequiredViewAsType(source, R.id.iv_live_detail_avator, "field 'liveAvatarIv'", ImageView.class);
    target.liveTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_live_detail_title, "field 'liveTitleTv'", TextView.class);
    target.liveMemberNumbersTv = Utils.findRequiredViewAsType(source, R.id.tv_live_detail_menbers, "field 'liveMemberNumbersTv'", TextView.class);
    target.liveFocusTv = Utils.findRequiredViewAsType(source, R.id.ll_live_detail_vp_main_top_info_focus, "field 'liveFocusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayBackActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.liveTopPanel = null;
    target.liveCloseView = null;
    target.liveAvatarIv = null;
    target.liveTitleTv = null;
    target.liveMemberNumbersTv = null;
    target.liveFocusTv = null;
  }
}
