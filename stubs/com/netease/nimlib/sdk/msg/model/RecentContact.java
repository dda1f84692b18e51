// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * A session of the signed-in account with its last message and unread count.
 */
public interface RecentContact {

    String getContactId();

    String getFromAccount();

    SessionTypeEnum getSessionType();

    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    /**
     * The text of the last message, or a label for media messages.
     */
    String getContent();

    int getUnreadCount();

    long getTime();
}
