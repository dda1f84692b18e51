/*
 * Wires a message-list header holder to its layout. The constructor looks up six text views and
 * three clickable rows in the given root view, stores the text views on the holder and routes each
 * row's clicks to one holder method. The row views are kept in fields only so that unbind can
 * detach their listeners. unbind may run once after construction and clears every reference the
 * constructor set.
 */
package com.nortatec.app.message.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortatec.app.message.R;

public class MessageFragment$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value marks the binding as already
     * released.
     */
    private MessageFragment.HeaderViewHolder target;

    private View customerListView;

    private View notifyView;

    private View promotionView;

    @UiThread
    public MessageFragment$HeaderViewHolder_ViewBinding(final MessageFragment.HeaderViewHolder target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field if the id is absent or of
        // another view type, so a layout change shows up here at bind time.
        target.newsNotifyMsgContentTv = Utils.findRequiredViewAsType(source, R.id.tv_new_main_item_news_content, "field 'newsNotifyMsgContentTv'", TextView.class);
        target.newsNotifyMsgNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_new_main_item_unread_num_news, "field 'newsNotifyMsgNumberTv'", TextView.class);
        target.newsNotifyMsgTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_news_notify_time, "field 'newsNotifyMsgTimeTv'", TextView.class);
        target.newsEventOffersContentTv = Utils.findRequiredViewAsType(source, R.id.tv_new_main_item_online_content, "field 'newsEventOffersContentTv'", TextView.class);
        target.newsEventOffersNumberTv = Utils.findRequiredViewAsType(source, R.id.tv_new_main_item_unread_num_online, "field 'newsEventOffersNumberTv'", TextView.class);
        target.newsEventOffersMsgTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_news_offers_time, "field 'newsEventOffersMsgTimeTv'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.ll_news_main_news, "method 'onClickNotify'");
        notifyView = view;
        // The debouncing listener ignores repeated taps in quick succession, so a rapid double tap
        // on a row triggers the holder method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNotify();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_news_main_online_activity, "method 'onClickPromotion'");
        promotionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPromotion();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_news_main_custor_list, "method 'onClickCustomerList'");
        customerListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCustomerList();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageFragment.HeaderViewHolder target = this.target;
        // Target is copied into a local before the check, so the check and the clearing use the
        // same value; a second unbind throws instead of failing on null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newsNotifyMsgContentTv = null;
        target.newsNotifyMsgNumberTv = null;
        target.newsNotifyMsgTimeTv = null;
        target.newsEventOffersContentTv = null;
        target.newsEventOffersNumberTv = null;
        target.newsEventOffersMsgTimeTv = null;

        // Listeners are removed before the view fields are dropped, so the rows stop holding
        // anonymous listeners that reference the holder.
        notifyView.setOnClickListener(null);
        notifyView = null;
        promotionView.setOnClickListener(null);
        promotionView = null;
        customerListView.setOnClickListener(null);
        customerListView = null;
    }
}
