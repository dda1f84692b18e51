/*
 * Connects AreaCodeActivity's list and close button to its fields and handlers, and later undoes
 * that wiring. The one-argument constructor searches the window's decor view. The two-argument one
 * finds each required view, casts it into the activity field, and attaches a listener that
 * forwards to onListItemClick or onClickClose. unbind clears the fields and listeners and may
 * succeed only once.
 */
package com.nortatec.app.main.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.main.R;

public class AreaCodeActivity_ViewBinding implements Unbinder {
  private AreaCodeActivity target;

  /**
   * The source views are kept so unbind can detach their listeners after the activity fields are
   * nulled.
   */
  private View listViewSource;

  private View closeIvSource;

  @UiThread
  public AreaCodeActivity_ViewBinding(AreaCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AreaCodeActivity_ViewBinding(final AreaCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming the field and method when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.list_view, "field 'listView' and method 'onListItemClick'");
    target.listView = Utils.castView(view, R.id.list_view, "field 'listView'", ListView.class);
    listViewSource = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onListItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.area_close_iv, "field 'closeIv' and method 'onClickClose'");
    target.closeIv = Utils.castView(view, R.id.area_close_iv, "field 'closeIv'", ImageView.class);
    closeIvSource = view;
    // The debouncing listener drops rapid repeat taps, so the close handler does not fire twice
    // for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AreaCodeActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.closeIv = null;

    ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
    listViewSource = null;
    closeIvSource.setOnClickListener(null);
    closeIvSource = null;
  }
}
