// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A message of a chat room; its session id is the room id.
 */
public interface ChatRoomMessage extends IMMessage {
}
