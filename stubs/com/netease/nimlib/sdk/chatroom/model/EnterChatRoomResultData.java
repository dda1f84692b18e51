// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.chatroom.model;

/**
 * Result of entering a room.
 */
public class EnterChatRoomResultData {

    private final ChatRoomInfo roomInfo;

    public EnterChatRoomResultData(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
