// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;
import java.util.UUID;

/**
 * A message as the store keeps it: one object, from fromAccount to toAccount. Session id and
 * direction are read from the side of the signed-in account, so the same message is outgoing for
 * its sender and incoming for its receiver.
 */
public class LocalMessage implements IMMessage {

    private final String uuid = UUID.randomUUID().toString();

    String fromAccount;

    final String toAccount;

    private final SessionTypeEnum sessionType;

    private final MsgTypeEnum msgType;

    private MsgStatusEnum status = MsgStatusEnum.sending;

    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    private MsgAttachment attachment;

    private String content;

    private long time = System.currentTimeMillis();

    private Map<String, Object> remoteExtension;

    CustomMessageConfig config = new CustomMessageConfig();

    /**
     * A message of the signed-in account to sessionId.
     */
    public LocalMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.fromAccount = NimStore.get().getAccount();
        this.toAccount = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    boolean isOutgoing() {
        return fromAccount == null || TextUtils.equals(fromAccount, NimStore.get().getAccount());
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionType == SessionTypeEnum.ChatRoom || isOutgoing() ? toAccount : fromAccount;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        // Direction is worked out from whoever is signed in when this is called, so it flips when
        // another account signs in, while NIM fixes it when the message is made or received.
        return isOutgoing() ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }
}
