/*
 * Forwards chat room messages from the NIM SDK to the app event bus as CHAT_ROOM_RECEIVE_MESSAGE
 * events carrying the received list. The single instance holds one observer object, and observe
 * and unObserve pass that same object to the SDK with true and false, so unObserve removes exactly
 * what observe added.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

import java.util.List;

/**
 * Posts received chat room messages as EVENT_CHAT_ROOM_RECEIVE_MESSAGE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class ChatRoomReceiveMessageObserver {

    /**
     * Created eagerly when the class loads; getInstance always returns it.
     */
    private static final ChatRoomReceiveMessageObserver instance = new ChatRoomReceiveMessageObserver();

    private final Observer<List<ChatRoomMessage>> observer = data -> EventBusHelper.post(new Event<>(EventConstants.CHAT_ROOM_RECEIVE_MESSAGE, data));

    public static ChatRoomReceiveMessageObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(observer, false);
    }
}
