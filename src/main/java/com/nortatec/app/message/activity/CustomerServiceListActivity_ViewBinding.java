/*
 * ButterKnife binding for the list screen. It finds the expandable list view in the window and
 * assigns it to exListView, and unbind sets the field back to null; unbind may run only once.
 */
package com.nortatec.app.message.activity;

import android.view.View;
import android.widget.ExpandableListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatec.app.message.R;

public class CustomerServiceListActivity_ViewBinding implements Unbinder {
  private CustomerServiceListActivity target;

  @UiThread public CustomerServiceListActivity_ViewBinding(CustomerServiceListActivity target) {
    // Uses the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public CustomerServiceListActivity_ViewBinding(CustomerServiceListActivity target, View source) {
    this.target = target;

    target.exListView = Utils.findRequiredViewAsType(
        source, R.id.expandable_list_view, "field 'exListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerServiceListActivity target = this.target;
    // Unbinding twice throws because the first unbind cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exListView = null;
  }
}
