/*
 * Checks the app's NIM glue on top of the base class's sign-in: messages put into the IM store
 * must come out as app events with known keys, logout must stop that delivery, and login or a cold
 * start must resume it. Events are collected by a Keys subscriber that is registered before each
 * test and unregistered after it. JUnit runs the base class's @Before first, so registration
 * happens after sign-in, and unregistering happens before the base class signs out. Unread totals
 * come from NimHelper and chat rows from the chat screen's adapter.
 */
package com.nortatec.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nimlib.local.NimStore;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.message.activity.CustomerServiceActivity;
import com.nortatec.app.message.adapter.SessionMessageListAdapter;
import com.nortatec.app.message.view.MessageListView;
import com.nortatec.app.nim.NimHelper;
import com.nortatec.app.nim.NimSdkConfig;
import com.nortatec.app.nim.observe.ChatRoomReceiveMessageObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's NIM wiring: login with the session, the observers turning IM events into the events
 * the screens subscribe to, logout.
 */
public class NimSessionTest extends MessageTestBase {

    /** Collects the keys of the events the app posts. */
    public static class Keys {
        /**
         * Adds may come from whatever thread the bus delivers on while waitFor reads the list, so
         * a copy-on-write list is used.
         */
        final List<String> keys = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Event event) {
            // Only the key is kept; the tests check for its presence, so duplicates and order do
            // not matter.
            keys.add(event.getKey());
        }
    }

    private final Keys events = new Keys();

    @Before
    public void listen() {
        EventBusHelper.register(events);
    }

    @After
    public void stopListening() {
        EventBusHelper.unregister(events);
    }

    @Test
    public void incomingMessageIsPostedAndCounted() {
        // The base class logged NIM in as this test's user, so the store's account must match it.
        assertEquals(user, NimStore.get().getAccount());
        receiveText(AGENT, "新消息");
        waitFor(() -> events.keys.contains("EVENT_SESSION_MESSAGE"));
        // One message is unread from one agent, so the total is 1.
        assertEquals(1, NimHelper.getTotalUnreadCount());
    }

    @Test
    public void logoutStopsDeliveryUntilNextLogin() {
        // After logout the store has no account, and a received message must not produce a session
        // event.
        NimHelper.logout();
        assertNull(NimStore.get().getAccount());
        receiveText(AGENT, "离线时的消息");
        idle();
        assertFalse(events.keys.contains("EVENT_SESSION_MESSAGE"));

        // signing in again logs NIM in and starts the observers again
        NimHelper.login(user, "token");
        idle();
        receiveText(AGENT, "上线后的消息");
        waitFor(() -> events.keys.contains("EVENT_SESSION_MESSAGE"));
        // The total is 2 because the message stored during logout is counted along with the new
        // one.
        assertEquals(2, NimHelper.getTotalUnreadCount());
    }

    @Test
    public void coldStartWithStoredUserLogsImInAndChatRoomMessagesArePosted() {
        // Logging out first means start() must log in again from the session that UserManager
        // still holds.
        NimHelper.logout();
        // as the application starts NIM with the stored session
        NimSdkConfig.start(RuntimeEnvironment.getApplication());
        idle();
        assertEquals(user, NimStore.get().getAccount());
        receiveText(AGENT, "冷启动后的消息");
        waitFor(() -> events.keys.contains("EVENT_SESSION_MESSAGE"));

        // The chat-room observer is started here and stopped at the end, so it does not stay
        // active into other tests; the room is entered before a message is posted to it.
        ChatRoomReceiveMessageObserver.getInstance().observe();
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData("room-1"), 1);
        NimStore.get().postChatRoomMessage("room-1", AGENT, MsgTypeEnum.text, "直播间消息");
        waitFor(() -> events.keys.contains("EVENT_CHAT_ROOM_RECEIVE_MESSAGE"));
        ChatRoomReceiveMessageObserver.getInstance().unObserve();
    }

    @Test
    public void agentRecallRemovesTheRowAndOpenChatClearsUnread() {
        IMMessage message = receiveText(AGENT, "发错了");
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent().putExtra("accid", AGENT)).setup().get();
        SessionMessageListAdapter adapter = (SessionMessageListAdapter)
                ((MessageListView) chat.findViewById(R.id.view_message_list)).getAdapter();
        // Opening the chat loads the session's messages; once the row is present, the total unread
        // count is expected to drop to 0.
        waitFor(() -> adapter.indexOfUuid(message.getUuid()) >= 0);
        assertEquals(0, NimHelper.getTotalUnreadCount());

        // Recalling the message must remove its row from the open chat and post the recall event.
        NimStore.get().revoke(message.getUuid());
        waitFor(() -> adapter.indexOfUuid(message.getUuid()) < 0);
        assertTrue(events.keys.contains("EVENT_REVOKE_MESSAGE"));
    }
}
