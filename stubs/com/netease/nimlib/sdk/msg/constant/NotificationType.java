// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of chat-room notification.
 */
public enum NotificationType {
    ChatRoomMemberIn
}
