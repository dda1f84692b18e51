/*
 * ButterKnife binding for the chat screen. It finds the message list and bottom input views in the
 * window, assigns them to the activity's fields, and clears them again in unbind.
 */
package com.nortatec.app.message.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.message.R;
import com.nortatec.app.message.view.MessageBottomView;
import com.nortatec.app.message.view.MessageListView;

public class CustomerServiceActivity_ViewBinding implements Unbinder {
  private CustomerServiceActivity target;

  /**
   * Binds against the decor view, so the activity's layout must already be set.
   */
  @UiThread public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public CustomerServiceActivity_ViewBinding(CustomerServiceActivity target, View source) {
    this.target = target;

    target.messageListView = Utils.findRequiredViewAsType(
        source, R.id.view_message_list, "field 'messageListView'", MessageListView.class);
    target.messageBottomView = Utils.findRequiredViewAsType(
        source, R.id.view_message_bottom, "field 'messageBottomView'", MessageBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerServiceActivity target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageListView = null;
    target.messageBottomView = null;
  }
}
