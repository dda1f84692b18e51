/*
 * Binds LivePreviewChatFragment's views and listeners for ButterKnife. The constructor looks up
 * six required views in the inflated layout, assigns them to the fragment's fields and wires the
 * editor-action handler and three click handlers, and unbind reverses all of it. The four View
 * fields keep the views that received listeners, so unbind can still detach them after the
 * fragment's fields are nulled.
 */
package com.nortatec.app.live.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.live.R;

public class LivePreviewChatFragment_ViewBinding implements Unbinder {
  private LivePreviewChatFragment target;

  private View viewInputEdit;

  private View viewRemind;

  private View viewNewMessage;

  private View viewSend;

  @UiThread
  public LivePreviewChatFragment_ViewBinding(final LivePreviewChatFragment target, View source) {
    this.target = target;

    // The required lookups throw if the id is missing or the view has a different type, and the
    // quoted text names the field in the resulting message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.goodsImageView = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'goodsImageView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.et_bottom_input, "field 'inputEdit' and method 'onEditorActionSend'");
    target.inputEdit = Utils.castView(view, R.id.et_bottom_input, "field 'inputEdit'", EditText.class);
    viewInputEdit = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Returning the fragment's result lets an IME send action be consumed whenever
        // onEditorActionSend returns true.
        return target.onEditorActionSend(textView, actionId, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remind, "field 'liveRemind' and method 'onClickRemind'");
    target.liveRemind = Utils.castView(view, R.id.tv_remind, "field 'liveRemind'", TextView.class);
    viewRemind = view;
    // Clicks pass through DebouncingOnClickListener, which suppresses rapid repeat clicks before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemind(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_message, "field 'newMessage' and method 'onClickNewMessage'");
    target.newMessage = Utils.castView(view, R.id.tv_new_message, "field 'newMessage'", TextView.class);
    viewNewMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNewMessage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bottom_send, "field 'btnSend' and method 'onClickSend'");
    target.btnSend = Utils.castView(view, R.id.btn_bottom_send, "field 'btnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePreviewChatFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.goodsImageView = null;
    target.inputEdit = null;
    target.liveRemind = null;
    target.newMessage = null;
    target.btnSend = null;

    ((TextView) viewInputEdit).setOnEditorActionListener(null);
    viewInputEdit = null;
    viewRemind.setOnClickListener(null);
    viewRemind = null;
    viewNewMessage.setOnClickListener(null);
    viewNewMessage = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
