package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.message.activity.ActionListActivity;
import com.nortatec.app.message.activity.NoticeListActivity;
import com.nortatec.app.message.adapter.MessageListAdapter;
import com.nortatec.app.message.bean.MessageModel;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ApiServer;

/**
 * The notices and activities lists: paged server messages with read marks.
 */
public class NoticeListTest extends MessageTestBase {

    @Test
    public void noticesPageAndMarkRead() {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        MessageListAdapter adapter = (MessageListAdapter) list.getAdapter();
        // waitFor comes from MessageTestBase; the first page brings 10 rows, and the row on top
        // has id 112.
        waitFor(() -> adapter.getData().size() == 10);
        assertEquals(112, adapter.getData().get(0).getId());

        // pull up: the page older than the last row
        com.scwang.smart.refresh.layout.SmartRefreshLayout kernel =
                (com.scwang.smart.refresh.layout.SmartRefreshLayout) ((android.view.ViewGroup) activity.findViewById(R.id.refresh_layout)).getChildAt(0);
        // The refresh kernel is the refresh layout's first child; autoLoadMore with no delay
        // starts a load as a pull-up would, and the next page adds 2 rows for 12, the last with id
        // 101.
        kernel.autoLoadMore(0, 1, 1, false);
        waitFor(() -> adapter.getData().size() == 12);
        assertEquals(101, adapter.getData().get(11).getId());

        // tap an unread row: marked read here and on the server
        MessageModel unread = adapter.getData().get(0);
        // The listener is called directly with a null view for position 0; unread was captured
        // first, so the wait watches the same model object the adapter updates.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, null, 0);
        waitFor(() -> unread.getIsRead() == 1);
        assertEquals(1, message(112).getIntValue("isRead"));
    }

    @Test
    public void aRefusedReloadStopsTheSpinner() {
        NoticeListActivity activity = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> adapter.getData().size() == 10);

        // signed out meanwhile: the server refuses the reload
        UserManager.getInstance().setUserInfo(null);
        com.scwang.smart.refresh.layout.SmartRefreshLayout kernel =
                (com.scwang.smart.refresh.layout.SmartRefreshLayout) ((android.view.ViewGroup) activity.findViewById(R.id.refresh_layout)).getChildAt(0);
        kernel.autoRefresh(0, 1, 1, false);
        // Waiting for Refreshing first proves the refresh really started; checking only for None
        // could pass before autoRefresh took effect.
        waitFor(() -> kernel.getState() == RefreshState.Refreshing);
        waitFor(() -> kernel.getState() == RefreshState.None);
        // The refused reload leaves the 10 loaded rows in place.
        assertEquals(10, adapter.getData().size());
    }

    @Test
    public void activitiesMarkAllRead() {
        ActionListActivity activity = Robolectric.buildActivity(ActionListActivity.class).setup().get();
        MessageListAdapter adapter = (MessageListAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> adapter.getData().size() == 2);
        // The title's right view marks every activity read; row 1 turning read shows the whole
        // list was updated, not only the first row.
        activity.getRightInfoView().performClick();
        waitFor(() -> adapter.getData().get(1).getIsRead() == 1);
        assertEquals(1, message(201).getIntValue("isRead"));
        // the notices are not touched
        assertEquals(0, message(103).getIntValue("isRead"));
    }

    private static JSONObject message(long id) {
        for (Object item : ApiServer.start().data.get("message").getJSONArray("messages")) {
            if (((JSONObject) item).getLongValue("id") == id) {
                return (JSONObject) item;
            }
        }
        return null;
    }
}
