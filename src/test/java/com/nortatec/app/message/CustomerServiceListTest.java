package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.nortatec.app.message.activity.CustomerServiceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The service list: platforms with their agents from GET /services.
 */
public class CustomerServiceListTest extends MessageTestBase {

    @Test
    public void listsPlatformsAndOpensOnlineAgentOnly() {
        CustomerServiceListActivity activity = Robolectric.buildActivity(CustomerServiceListActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.expandable_list_view);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // offline agent (second of the first platform): a toast, no chat
        list.performItemClick(null, 2, 0);
        assertEquals("该客服已离线，请联系其他客服", ShadowToast.getTextOfLatestToast());
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // online agent: the chat with its account and the list's default scene
        list.performItemClick(null, 1, 0);
        Intent chat = nextStarted(activity);
        assertEquals(AGENT, chat.getStringExtra("accid"));
        assertEquals("service_list", chat.getStringExtra("EXTRA_SCENE"));
    }
}
