/*
 * Drives the main screen opened on its /message tab under Robolectric and checks the message
 * centre: header rows filled with server unread counts, the IM conversation list, and the
 * placeholder row shown when there are no conversations. Each test builds MainActivity through
 * openTab, then polls with waitFor, since the counts and conversations arrive after the screen is
 * set up. The list adapter keeps one leading item before the conversations, so the first
 * conversation sits at position 1; with no conversations, position 1 holds a null placeholder item
 * instead.
 */
package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nortatec.app.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message centre (the main screen's /message tab): header rows from /messages/unread and the
 * IM conversations.
 */
public class MessageCentreTest extends MessageTestBase {

    /**
     * The "tab" extra selects the message tab, and setup() runs the activity through create, start
     * and resume before the test looks at any view.
     */
    private MainActivity openTab() {
        Intent intent = new Intent().putExtra("tab", "/message");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void headerRowsShowServerUnreadCounts() throws Exception {
        // The main screen fetches /messages/unread as it resumes and posts it for this tab.
        MainActivity activity = openTab();
        // The null check comes first because text() would throw on a view that is not inflated
        // yet; the empty-text check waits out the unread request.
        waitFor(() -> activity.findViewById(R.id.tv_new_main_item_news_content) != null
                && !text(activity, R.id.tv_new_main_item_unread_num_news).isEmpty());
        assertEquals("订单签收提醒", text(activity, R.id.tv_new_main_item_news_content));
        assertEquals("5", text(activity, R.id.tv_new_main_item_unread_num_news));
        assertEquals("新人专享礼包", text(activity, R.id.tv_new_main_item_online_content));
        assertEquals("1", text(activity, R.id.tv_new_main_item_unread_num_online));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_news_notify_time).getVisibility());
    }

    @Test
    public void conversationsListOpenAndDelete() {
        // Received before the screen opens, so the list starts with exactly one conversation,
        // unread count 1.
        receiveText(AGENT, "您好，订单已发出");
        MainActivity activity = openTab();
        waitFor(() -> activity.findViewById(R.id.list_view) != null);
        ListView list = activity.findViewById(R.id.list_view);
        // Position 1 becomes a RecentContact only once the conversations have loaded; until then
        // it may be the null placeholder.
        waitFor(() -> list.getAdapter().getItem(1) instanceof RecentContact);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("您好，订单已发出", ((TextView) row.findViewById(R.id.iv_recent_message)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

        // an incoming message while the list shows refreshes it
        receiveText(OFFLINE_AGENT, "在吗");
        // Three items: the leading one plus the conversations with both agents.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // tap opens the chat with that agent
        int agentRow = ((RecentContact) list.getAdapter().getItem(1)).getContactId().equals(AGENT) ? 1 : 2;
        // The order of the two conversations is not fixed by this test, so agentRow is looked up
        // from the adapter rather than assumed.
        list.performItemClick(row, agentRow, 0);
        Intent chat = nextStarted(activity);
        assertEquals(AGENT, chat.getStringExtra("accid"));

        // long press, confirm: the conversation goes
        list.getOnItemLongClickListener().onItemLongClick(list, row, agentRow, 0);
        // The long press opens a confirmation dialog, and the latest dialog shown is taken as that
        // one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickPositive(dialog);
        // Back to two items: the leading one and the remaining OFFLINE_AGENT conversation at
        // position 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(OFFLINE_AGENT, ((RecentContact) list.getAdapter().getItem(1)).getContactId());
    }

    @Test
    public void emptyConversationsShowServicePlaceholder() {
        MainActivity activity = openTab();
        waitFor(() -> activity.findViewById(R.id.list_view) != null);
        ListView list = activity.findViewById(R.id.list_view);
        // Lets pending loads finish so the count reflects an empty session rather than a list that
        // has not loaded yet.
        idle();
        assertEquals(2, list.getAdapter().getCount());
        assertNull(list.getAdapter().getItem(1));
        // Tapping the placeholder opens the service list; the check matches only the class-name
        // suffix of the started component.
        list.performItemClick(null, 1, 0);
        assertTrue(nextStarted(activity).getComponent().getClassName().endsWith("CustomerServiceListActivity"));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickPositive(Dialog dialog) {
        // The dialog may be either the AndroidX or the framework AlertDialog, so it is cast to
        // whichever type it is to reach the positive button.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs the work the click queued on the main looper, such as the deletion and the list
        // refresh.
        idle();
    }
}
