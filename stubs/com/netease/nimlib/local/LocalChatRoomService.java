// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat rooms, made on first entry: their members and messages, oldest first. A room's messages
 * reach the signed-in account while it is a member, except the ones it sends itself.
 */
class LocalChatRoomService implements ChatRoomService, ChatRoomServiceObserver {

    /**
     * Entering while nobody is signed in.
     */
    private static final int NOT_SIGNED_IN = 403;

    private final Map<String, List<ChatRoomMessage>> rooms = new HashMap<>();

    private final Map<String, Set<String>> members = new HashMap<>();

    private final Observers<List<ChatRoomMessage>> receiveObservers = new Observers<>();

    /**
     * Enters as the signed-in account and posts its ChatRoomMemberIn notification, with the
     * account's nick and the notify extension, to the room.
     */
    @Override
    public synchronized AbortableFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        // retryCount goes unused here, while NIM uses it as the number of times to retry the entry
        // request.
        String account = NimStore.get().getAccount();
        if (account == null) {
            return LocalFuture.of(NOT_SIGNED_IN, null);
        }
        membersOf(data.getRoomId()).add(account);
        NimUserInfo user = NimStore.get().userService.getUserInfo(account);
        ArrayList<String> nicks = new ArrayList<>();
        nicks.add(user != null ? user.getName() : account);
        LocalChatRoomMessage notification = new LocalChatRoomMessage(data.getRoomId(), MsgTypeEnum.notification);
        notification.setAttachment(new ChatRoomNotificationAttachment(NotificationType.ChatRoomMemberIn, nicks, data.getNotifyExtension()));
        add(notification, true);
        ChatRoomInfo info = new ChatRoomInfo(membersOf(data.getRoomId()).size());
        return LocalFuture.of(ResponseCode.RES_SUCCESS, new EnterChatRoomResultData(info));
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        // No ChatRoomMemberExit notification is posted here, unlike NIM, where the room's other
        // members are told of the exit.
        membersOf(roomId).remove(NimStore.get().getAccount());
    }

    synchronized void leaveAll() {
        for (Set<String> roomMembers : members.values()) {
            roomMembers.remove(NimStore.get().getAccount());
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        add((LocalChatRoomMessage) message, false);
        return LocalFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    synchronized ChatRoomMessage post(String roomId, String fromAccount, MsgTypeEnum type, String content) {
        LocalChatRoomMessage message = new LocalChatRoomMessage(roomId, type);
        message.fromAccount = fromAccount;
        message.setContent(content);
        add(message, true);
        return message;
    }

    private void add(LocalChatRoomMessage message, boolean notify) {
        message.setStatus(MsgStatusEnum.success);
        String roomId = message.getSessionId();
        List<ChatRoomMessage> messages = rooms.get(roomId);
        if (messages == null) {
            messages = new ArrayList<>();
            rooms.put(roomId, messages);
        }
        messages.add(message);
        if (notify && membersOf(roomId).contains(NimStore.get().getAccount())) {
            receiveObservers.dispatch(Collections.singletonList(message));
        }
    }

    @Override
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit, QueryDirectionEnum direction, MsgTypeEnum[] types) {
        List<ChatRoomMessage> result = new ArrayList<>();
        List<ChatRoomMessage> messages = rooms.containsKey(roomId) ? rooms.get(roomId) : Collections.emptyList();
        List<MsgTypeEnum> typeList = Arrays.asList(types);
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (int i = 0; i < messages.size() && result.size() < limit; i++) {
            ChatRoomMessage m = messages.get(old ? messages.size() - 1 - i : i);
            boolean inRange = old ? m.getTime() <= startTime : m.getTime() >= startTime;
            if (inRange && typeList.contains(m.getMsgType())) {
                result.add(m);
            }
        }
        return LocalFuture.of(ResponseCode.RES_SUCCESS, result);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    private Set<String> membersOf(String roomId) {
        Set<String> roomMembers = members.get(roomId);
        if (roomMembers == null) {
            roomMembers = new LinkedHashSet<>();
            members.put(roomId, roomMembers);
        }
        return roomMembers;
    }
}
