// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * P2P messages of the signed-in account: sending, history, recent contacts, attachments.
 */
public interface MsgService {

    /**
     * Passed to setChattingAccount when the user leaves every chat.
     */
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Marks the open chat: its unread count is cleared and new messages in it are not counted.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit, boolean persist);

    void sendMessageReceipt(String sessionId, IMMessage message);

    void updateIMMessageStatus(IMMessage message);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    int getTotalUnreadCount();

    /**
     * Copies the kept file to the local path; the result arrives through observeMsgStatus.
     */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    /**
     * Fails with 508 when the message is more than 2 minutes old.
     */
    InvocationFuture<Void> revokeMessage(IMMessage message);

    void saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void deleteChattingHistory(IMMessage message);
}
