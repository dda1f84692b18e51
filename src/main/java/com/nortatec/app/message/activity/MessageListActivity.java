/*
 * Shows one type of server message in a pull-to-refresh list and keeps the local rows in step with
 * the read state the server reports. onCreate wires the RecyclerView, adapter and refresh layout,
 * then loadPage(true) fetches the first page. Later pulls call loadPage with true to replace the
 * rows, or with false to append the page after the last row's id. markRead and markAllRead call
 * the server first and change the adapter only in their success callbacks, so a failed request
 * leaves the rows as they were. Subclasses supply only getMessageType, which every request sends.
 */
package com.nortatec.app.message.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.message.R;
import com.nortatec.app.message.adapter.MessageListAdapter;
import com.nortatec.app.message.bean.MessageModel;
import com.nortatec.app.message.service.CustomerServiceApi;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's messages of one type, newest first: pull down reloads, pull up loads the page
 * older than the last row. A tap marks that message read, the right title marks them all read.
 */
public abstract class MessageListActivity extends BaseActivity {

    /**
     * Set in onCreate and used by the load callbacks to stop the refresh or load-more spinner.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds the shown rows; loadPage reads its data both to pick the paging cursor and to add
     * results.
     */
    private MessageListAdapter adapter;

    /**
     * The type the server files these messages under (1 notices, 2 activities).
     */
    protected abstract int getMessageType();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_list;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty ArrayList; loadPage later adds server rows through
        // adapter.getData().
        adapter = new MessageListAdapter(R.layout.layout_message_list_item, new ArrayList<>());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(recyclerView);
        // Fires for child views of a row, not for the row as a whole; markRead ignores a null
        // item.
        adapter.setOnItemChildClickListener((a, view, position) -> markRead(adapter.getItem(position)));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadPage(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadPage(false);
            }
        });
        setRightInfo(R.string.message_mark_all_read);
        getRightInfoView().setOnClickListener(v -> markAllRead());
        // The first load runs as a refresh, so the cursor is 0 and the list is cleared on success.
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        List<MessageModel> data = adapter.getData();
        // Cursor for the request is 0 on a refresh or when the list is empty, otherwise the id of
        // the last shown row; e.g. with rows 50 down to 31 on screen, load-more sends 31.
        long lastId = refresh || data.isEmpty() ? 0 : data.get(data.size() - 1).getId();
        createApi().getMessages(getMessageType(), lastId)
                .enqueue(new ToastResponseCallback<List<MessageModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, List<MessageModel> models) {
                        if (refresh) {
                            refreshLayout.finishRefresh();
                            // Cleared only once the new page has arrived, so a failed refresh
                            // keeps the old rows on screen.
                            adapter.clearMessages();
                        } else {
                            refreshLayout.finishLoadMore(true);
                        }
                        // A null list adds nothing, but the spinner is still stopped and the list
                        // redrawn.
                        if (models != null) {
                            for (MessageModel model : models) {
                                adapter.addShownTimeId(model.getId());
                            }
                            adapter.getData().addAll(models);
                        }
                        // A full redraw covers both the cleared case and the appended case.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String msg) {
                        super.showError(context, msg);
                        // Both spinners are finished whatever the value of refresh, so the one
                        // that is running stops; the super call keeps the base callback's error
                        // handling.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, List<MessageModel> models,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, models, displayTip, displayAlert);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                    }
                });
    }

    private void markRead(final MessageModel model) {
        // No request is made for a missing item or for a row already marked read (isRead 1), so a
        // second tap does not send a repeat.
        if (model == null || model.getIsRead() == 1) {
            return;
        }
        // The server takes the id as a string.
        createApi().markMessageRead(String.valueOf(model.getId()))
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object o) {
                        // The local row changes only after the server confirms.
                        adapter.markAsRead(model);
                    }
                });
    }

    private void markAllRead() {
        // The request carries only the type and no ids; on success the adapter marks every loaded
        // row.
        createApi().markMessagesRead(getMessageType())
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object o) {
                        adapter.markAllAsRead();
                    }
                });
    }

    private static CustomerServiceApi createApi() {
        // A service is created from the shared manager on each call; nothing is cached here.
        return HttpRetrofitManager.getInstance().createService(CustomerServiceApi.class);
    }
}
