package com.nortatec.app.message.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.bean.UnReadNewsModel;
import com.nortatec.app.commonapp.hotpatch.ThemeViews;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.event.Event;
import com.nortatec.app.message.R;
import com.nortatec.app.message.R2;
import com.nortatec.app.message.adapter.RecentContactAdapter;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.nim.message.NimMessageHelper;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/message/Session/List")
public class MessageFragment extends BaseFragment {


    @BindView(R2.id.list_view)
    ListView listView;

    HeaderViewHolder headerViewHolder;

    /**
     * A single null entry stands in when there are no contacts; clicking it opens the service
     * list. Once set up, the list is never empty.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();
    private RecentContactAdapter adapter;

    private UnReadNewsModel unreadNews;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_message_center;
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected boolean showsBackButton() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.title_message_center);
        setupListView();
        refreshHeaderTexts();
    }

    @Override
    public void onResume() {
        super.onResume();
        int color;
        // The status bar is set up on every resume because onPause destroys the ImmersionBar
        // state.
        if (isThemeEnabled()) {
            color = ThemeViews.getColor(requireContext(), R.color.primary_dark);
        } else {
            color = ContextCompat.getColor(requireContext(), R.color.primary_dark);
        }
        ImmersionBar.with(this).fitsSystemWindowsInt(true, color).init();
        if (isThemeEnabled()) {
            ThemeViews.setBackgroundTint(getStatusBarView(), R.color.primary_dark);
        }
        // Contacts reload on every resume, so the list reflects changes made on other screens.
        loadRecentContacts();
    }

    @Override
    public void onPause() {
        super.onPause();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (headerViewHolder != null && headerViewHolder.unbinder != null) {
            headerViewHolder.unbinder.unbind();
        }
    }

    private void setupListView() {
        // listView is bound from the inflated view, so nothing can be set up without it.
        if (getView() == null) return;
        View headerView = getLayoutInflater().inflate(R.layout.layout_message_center_list_header, listView, false);
        // The header goes in before setAdapter; before API 19, ListView throws if a header is
        // added after an adapter is set.
        listView.addHeaderView(headerView);
        headerViewHolder = new HeaderViewHolder(headerView);

        // Seeds the placeholder so the list is not empty before the first load returns.
        recentContacts.add(null);//placeholder item
        adapter = new RecentContactAdapter(getContext(), recentContacts);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((a, v, pos, id) -> onListItemClick(a, v, pos, id));
        listView.setOnItemLongClickListener((a, v, pos, id) -> onListItemLongClick(a, v, pos, id));
    }

    private void onListItemClick(AdapterView parent, View view, int position, long id) {
        //占位item时跳转客服列表
        Object item = parent.getAdapter().getItem(position);
        // parent's adapter wraps ours with the header, so position counts the header row. A header
        // added with addHeaderView(View) carries null data, so a click on its free area also lands
        // in this branch.
        if (item == null) {
            RouteUtils.createPostcardFromUrl("/message/Sever/List").navigation(context);
            return;
        }

        if (item instanceof RecentContact) {
            RecentContact contact = (RecentContact) item;
            RouteUtils.createPostcardFromUrl("/message/Session/Detail")
                    .withString("accid", contact.getContactId())
                    .withString("EXTRA_SCENE", "message_list")
                    .navigation(context);
        }
    }

    private boolean onListItemLongClick(AdapterView parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        // Only real contacts consume the long press; the placeholder and the header fall through
        // and return false.
        if (item instanceof RecentContact) {
            RecentContact contact = (RecentContact) item;
            final String recentContactId = contact.getContactId();
            final SessionTypeEnum sessionType = contact.getSessionType();
            // The contact id and session type are copied out first, so the dialog callback does
            // not depend on the list item, which a reload may replace.
            DialogHelper.showChoice(context, R.string.session_delete_tips, null,
                    (d, w) -> deleteSession(recentContactId, sessionType, d, w));
            return true;
        }

        return false;
    }

    private static void deleteSession(String contactId, SessionTypeEnum sessionType,
                                      DialogInterface dialog, int which) {
        // The list is not changed here; it updates on EVENT_RECENT_CONTACT_DELETE_MESSAGE or on
        // the next resume.
        NimHelper.deleteRecentContact(contactId, sessionType);
    }

    private void refreshHeaderTexts() {
        // A missing model or a whitespace-only title falls back to the empty-state text.
        if (unreadNews != null && unreadNews.notify != null && !TextUtils.isEmpty(unreadNews.notify.title.trim())) {
            headerViewHolder.newsNotifyMsgContentTv.setText(unreadNews.notify.title);
        } else {
            headerViewHolder.newsNotifyMsgContentTv.setText(R.string.notify_message_content_empty);
        }
        refreshNotifyStats();

        if (unreadNews != null && unreadNews.activity != null && !TextUtils.isEmpty(unreadNews.activity.title.trim())) {
            headerViewHolder.newsEventOffersContentTv.setText(unreadNews.activity.title);
        } else {
            headerViewHolder.newsEventOffersContentTv.setText(R.string.event_offers_content_empty);
        }
        refreshEventStats();
    }

    private void refreshNotifyStats() {
        // The badge shows only for a non-zero count.
        if (unreadNews != null && unreadNews.notify != null && unreadNews.notify.num != 0) {
            headerViewHolder.newsNotifyMsgNumberTv.setVisibility(View.VISIBLE);
            headerViewHolder.newsNotifyMsgNumberTv.setText(String.valueOf(unreadNews.notify.num));
        } else {
            headerViewHolder.newsNotifyMsgNumberTv.setVisibility(View.GONE);
        }

        // A time of 0 means none and hides the label; otherwise the time is converted to millis
        // and shown as a relative date.
        if (unreadNews != null && unreadNews.notify != null && unreadNews.notify.time != 0) {
            String timeString = DateUtils2.getRelativeDate(DateUtils2.toMillis(unreadNews.notify.time));
            headerViewHolder.newsNotifyMsgTimeTv.setVisibility(View.VISIBLE);
            headerViewHolder.newsNotifyMsgTimeTv.setText(timeString);
        } else {
            headerViewHolder.newsNotifyMsgTimeTv.setVisibility(View.GONE);
        }
    }

    private void refreshEventStats() {
        if (unreadNews != null && unreadNews.activity != null && unreadNews.activity.num != 0) {
            headerViewHolder.newsEventOffersNumberTv.setVisibility(View.VISIBLE);
            headerViewHolder.newsEventOffersNumberTv.setText(String.valueOf(unreadNews.activity.num));
        } else {
            headerViewHolder.newsEventOffersNumberTv.setVisibility(View.GONE);
        }

        if (unreadNews != null && unreadNews.activity != null && unreadNews.activity.time != 0) {
            String timeString = DateUtils2.getRelativeDate(DateUtils2.toMillis(unreadNews.activity.time));
            headerViewHolder.newsEventOffersMsgTimeTv.setVisibility(View.VISIBLE);
            headerViewHolder.newsEventOffersMsgTimeTv.setText(timeString);
        } else {
            headerViewHolder.newsEventOffersMsgTimeTv.setVisibility(View.GONE);
        }
    }

    private void clearNotifyCount() {
        if (unreadNews != null && unreadNews.notify != null) {
            unreadNews.notify.num = 0;
        }
        refreshNotifyStats();
    }

    private void clearEventCount() {
        if (unreadNews != null && unreadNews.activity != null) {
            unreadNews.activity.num = 0;
        }
        refreshEventStats();
    }

    /**
     * The field and click ids must match MessageFragment$HeaderViewHolder_ViewBinding, which fills
     * these fields and calls the click methods.
     */
    class HeaderViewHolder {
        @BindView(R2.id.tv_new_main_item_news_content)
        TextView newsNotifyMsgContentTv;
        @BindView(R2.id.tv_new_main_item_unread_num_news)
        TextView newsNotifyMsgNumberTv;
        @BindView(R2.id.tv_news_notify_time)
        TextView newsNotifyMsgTimeTv;
        @BindView(R2.id.tv_new_main_item_online_content)
        TextView newsEventOffersContentTv;
        @BindView(R2.id.tv_new_main_item_unread_num_online)
        TextView newsEventOffersNumberTv;
        @BindView(R2.id.tv_news_offers_time)
        TextView newsEventOffersMsgTimeTv;

        Unbinder unbinder;

        HeaderViewHolder(View view) {
            // The returned Unbinder is kept because onDestroyView uses it to clear the header
            // bindings.
            unbinder = ButterKnife.bind(this, view);
        }

        @OnClick(R2.id.ll_news_main_custor_list)
        void onClickCustomerList() {
            //go to customer list view
            RouteUtils.createPostcardFromUrl("/message/Sever/List")
                    .navigation(context);
        }

        @OnClick(R2.id.ll_news_main_news)
        void onClickNotify() {
            //go to notify list view
            RouteUtils.createPostcardFromUrl("/message/Notice/List")
                    .navigation(context);
        }

        @OnClick(R2.id.ll_news_main_online_activity)
        void onClickPromotion() {
            //go to event offer list view
            RouteUtils.createPostcardFromUrl("/message/Action/List")
                    .navigation(context);
        }

    }


    private void loadRecentContacts() {
        NimHelper.queryRecentContacts(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // Any code other than 200 leaves the current list, placeholder included,
                // untouched.
                if (ResponseCode.RES_SUCCESS != code) {
                    return;
                }

                // The list is cleared and refilled in place because the adapter holds this same
                // instance.
                recentContacts.clear();

                if (result != null && !result.isEmpty()) {
                    for (RecentContact contact : result) {
                        // Null contacts and live helper accounts are dropped.
                        if (shouldShowContact(contact)) {
                            recentContacts.add(contact);
                        }
                    }
                }

                // Re-adds the null placeholder, so the empty state still routes to the service
                // list.
                if (recentContacts.isEmpty()) {
                    recentContacts.add(null);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 是否显示RecentContact
     */
    private boolean shouldShowContact(RecentContact recentContact) {
        return recentContact != null && !NimMessageHelper.isLiveHelperAccount(recentContact.getFromAccount());
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        switch (event.getKey()) {
            case "EVENT_SESSION_MESSAGE":
                // listView is nulled on unbind, so events arriving after the view is gone skip the
                // reload. The reload is posted 100 ms later rather than run inline.
                if (listView != null) {
                    listView.postDelayed(() -> loadRecentContacts(), 100);
                }
                break;
            case "EVENT_NIM_USER_INFO_UPDATE":
                if (adapter != null) {
                    // A user info change only needs a redraw, not a reload.
                    adapter.notifyDataSetChanged();
                }
                break;
            case "EVENT_RECENT_CONTACT_DELETE_MESSAGE":
                loadRecentContacts();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStickyEventBus(Event event) {
        super.onStickyEventBus(event);
        switch (event.getKey()) {
            case "EVENT_UNREAD_MESSAGE":
                // The data must be an UnReadNewsModel or null; null shows the empty texts and
                // hides all badges and times.
                unreadNews = (UnReadNewsModel) event.getData();
                refreshHeaderTexts();
                break;
            default:
                break;
        }
    }

}
