// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

/**
 * What to enter a room with.
 */
public class EnterChatRoomData {

    private final String roomId;

    private Map<String, Object> notifyExtension;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Carried by the ChatRoomMemberIn notification the other members hear.
     */
    public void setNotifyExtension(Map<String, Object> notifyExtension) {
        this.notifyExtension = notifyExtension;
    }

    public Map<String, Object> getNotifyExtension() {
        return notifyExtension;
    }
}
