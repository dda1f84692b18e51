// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A session of one account: its last message and unread count.
 */
class LocalRecentContact implements RecentContact {

    private final String contactId;

    private final SessionTypeEnum sessionType;

    private String fromAccount;

    private String recentMessageId;

    private MsgTypeEnum msgType;

    private String content;

    private long time;

    int unreadCount;

    LocalRecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /**
     * Takes message as the last one of the session.
     */
    void update(LocalMessage message) {
        fromAccount = message.getFromAccount();
        recentMessageId = message.getUuid();
        msgType = message.getMsgType();
        time = message.getTime();
        switch (message.getMsgType()) {
            case image:
                content = "[图片]";
                break;
            case audio:
                content = "[语音]";
                break;
            case video:
                content = "[视频]";
                break;
            default:
                content = message.getContent();
        }
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getTime() {
        return time;
    }
}
