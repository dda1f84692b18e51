// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.misc.DirCacheFileType;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * P2P messages of every account, oldest first, with each account's recent contacts. Sending keeps
 * the attachment file in the store and delivers the message to its receiver; downloading copies
 * the kept file to the local cache.
 */
class LocalMsgService implements MsgService, MsgServiceObserve, MiscService {

    /**
     * Sending while nobody is signed in.
     */
    private static final int NOT_SIGNED_IN = 403;

    /**
     * The attachment file is missing.
     */
    private static final int NO_FILE = 404;

    /**
     * NIM's code for recalling a message older than the recall window.
     */
    private static final int REVOKE_TOO_LATE = 508;

    private static final long REVOKE_WINDOW_MS = 2 * 60 * 1000L;

    private final List<LocalMessage> messages = new ArrayList<>();

    /**
     * Recent contacts by owner account, then by contact id.
     */
    private final Map<String, Map<String, LocalRecentContact>> recents = new HashMap<>();

    private String chattingAccount;

    private final Observers<List<IMMessage>> receiveObservers = new Observers<>();

    private final Observers<IMMessage> statusObservers = new Observers<>();

    private final Observers<RevokeMsgNotification> revokeObservers = new Observers<>();

    private final Observers<RecentContact> recentDeletedObservers = new Observers<>();

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        LocalMessage m = (LocalMessage) message;
        String account = NimStore.get().getAccount();
        if (m.fromAccount == null) {
            m.fromAccount = account;
        }
        m.setStatus(MsgStatusEnum.sending);
        if (m.getAttachment() instanceof FileAttachment) {
            m.setAttachStatus(AttachStatusEnum.transferring);
        }
        if (!messages.contains(m)) {
            insert(m);
        }
        LocalFuture<Void> future = new LocalFuture<>();
        NimStore.get().post(() -> finishSend(m, account, future));
        return future;
    }

    private synchronized void finishSend(LocalMessage m, String account, LocalFuture<Void> future) {
        int code = ResponseCode.RES_SUCCESS;
        if (account == null) {
            code = NOT_SIGNED_IN;
        } else if (m.getAttachment() instanceof FileAttachment && !keep(m)) {
            code = NO_FILE;
        }
        boolean sent = code == ResponseCode.RES_SUCCESS;
        m.setStatus(sent ? MsgStatusEnum.success : MsgStatusEnum.fail);
        if (m.getAttachment() instanceof FileAttachment) {
            m.setAttachStatus(sent ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        }
        if (sent) {
            updateRecent(m.fromAccount, m.toAccount, m, false);
            deliver(m);
        }
        statusObservers.dispatch(m);
        if (sent) {
            NimStore.get().notifySent(m);
        }
        future.finish(code, null);
    }

    /**
     * Stores message as sent by fromAccount to the account it was built for; its file is kept and
     * the receiver downloads it.
     */
    synchronized IMMessage receive(String fromAccount, LocalMessage message) {
        message.fromAccount = fromAccount;
        message.setStatus(MsgStatusEnum.success);
        if (message.getAttachment() instanceof FileAttachment) {
            keep(message);
            ((FileAttachment) message.getAttachment()).setPath(null);
        }
        insert(message);
        updateRecent(fromAccount, message.toAccount, message, false);
        deliver(message);
        return message;
    }

    private void deliver(LocalMessage m) {
        updateRecent(m.toAccount, m.fromAccount, m, true);
        if (TextUtils.equals(m.toAccount, NimStore.get().getAccount())) {
            receiveObservers.dispatch(Collections.singletonList(m));
        }
    }

    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        LocalRecentContact contact = recentsOf(NimStore.get().getAccount()).get(account);
        if (contact != null) {
            contact.unreadCount = 0;
        }
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return LocalFuture.of(ResponseCode.RES_SUCCESS, query(anchor, direction, null, 0, limit, asc));
    }

    @Override
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListByTypes(List<MsgTypeEnum> types, IMMessage anchor, long toTime, QueryDirectionEnum direction, int limit, boolean persist) {
        return LocalFuture.of(ResponseCode.RES_SUCCESS, query(anchor, direction, types, toTime, limit, false));
    }

    /**
     * Messages of the anchor's session before (QUERY_OLD) or after the anchor, bounded by toTime
     * (0: no bound), the limit nearest the anchor; asc orders them oldest first.
     */
    private List<IMMessage> query(IMMessage anchor, QueryDirectionEnum direction, List<MsgTypeEnum> types, long toTime, int limit, boolean asc) {
        String account = NimStore.get().getAccount();
        String session = anchor.getSessionId();
        int anchorIndex = indexOf(anchor.getUuid());
        List<IMMessage> found = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            LocalMessage m = messages.get(i);
            if (!isOwnedBy(m, account) || !TextUtils.equals(m.getSessionId(), session) || !m.config.enableHistory
                    || (types != null && !types.contains(m.getMsgType()))) {
                continue;
            }
            if (direction == QueryDirectionEnum.QUERY_OLD) {
                boolean older = anchorIndex >= 0 ? i < anchorIndex : m.getTime() <= anchor.getTime();
                if (older && m.getTime() >= toTime) {
                    found.add(m);
                }
            } else {
                boolean newer = anchorIndex >= 0 ? i > anchorIndex : m.getTime() >= anchor.getTime();
                if (newer && (toTime <= 0 || m.getTime() <= toTime)) {
                    found.add(m);
                }
            }
        }
        int size = found.size();
        List<IMMessage> result = new ArrayList<>(direction == QueryDirectionEnum.QUERY_OLD
                ? found.subList(Math.max(0, size - limit), size) : found.subList(0, Math.min(limit, size)));
        if (!asc) {
            Collections.reverse(result);
        }
        return result;
    }

    /**
     * Read receipts are not kept by the in-process client.
     */
    @Override
    public void sendMessageReceipt(String sessionId, IMMessage message) {
    }

    @Override
    public synchronized void updateIMMessageStatus(IMMessage message) {
        LocalMessage stored = find(message.getUuid());
        if (stored != null) {
            stored.setStatus(message.getStatus());
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> result = new ArrayList<>(recentsOf(NimStore.get().getAccount()).values());
        Collections.sort(result, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return LocalFuture.of(ResponseCode.RES_SUCCESS, result);
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (LocalRecentContact contact : recentsOf(NimStore.get().getAccount()).values()) {
            count += contact.unreadCount;
        }
        return count;
    }

    /**
     * thumb fetches the thumbnail of an image or video (a copy of the kept file, under "thumb");
     * otherwise, and for other attachments, the original.
     */
    @Override
    public synchronized AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        LocalMessage stored = find(message.getUuid());
        LocalMessage m = stored != null ? stored : (LocalMessage) message;
        m.setAttachStatus(AttachStatusEnum.transferring);
        LocalFuture<Void> future = new LocalFuture<>();
        NimStore.get().post(() -> finishDownload(m, thumb && (m.getAttachment() instanceof ImageAttachment
                || m.getAttachment() instanceof VideoAttachment), future));
        return future;
    }

    private synchronized void finishDownload(LocalMessage m, boolean thumb, LocalFuture<Void> future) {
        FileAttachment attachment = (FileAttachment) m.getAttachment();
        boolean done = (thumb ? attachment.getThumbPath() : attachment.getPath()) != null;
        if (!done && attachment.getUrl() != null) {
            // The thumbnail is a full copy of the kept file, not the scaled-down image NIM makes
            // for images and videos.
            File copy = new File(NimStore.get().dir(thumb ? "thumb" : m.getMsgType().name()), m.getUuid() + suffix(attachment));
            done = copy(new File(attachment.getUrl()), copy);
            if (done && thumb) {
                attachment.setThumbPath(copy.getPath());
            } else if (done) {
                attachment.setPath(copy.getPath());
            }
        }
        m.setAttachStatus(done ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        statusObservers.dispatch(m);
        future.finish(done ? ResponseCode.RES_SUCCESS : NO_FILE, null);
    }

    @Override
    public synchronized InvocationFuture<Void> revokeMessage(IMMessage message) {
        if (System.currentTimeMillis() - message.getTime() > REVOKE_WINDOW_MS) {
            return LocalFuture.of(REVOKE_TOO_LATE, null);
        }
        revokeBySender(message.getUuid());
        return LocalFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    /**
     * Removes the message; its receiver loses one unread and, if signed in here, hears the recall.
     */
    synchronized void revokeBySender(String uuid) {
        LocalMessage m = find(uuid);
        if (m == null) {
            return;
        }
        remove(m);
        LocalRecentContact contact = recentsOf(m.toAccount).get(m.fromAccount);
        if (contact != null && contact.unreadCount > 0) {
            contact.unreadCount--;
        }
        if (TextUtils.equals(m.toAccount, NimStore.get().getAccount())) {
            revokeObservers.dispatch(() -> m);
        }
    }

    /**
     * Keeps message at the given time in the signed-in account's store only; notify hands it to
     * observeReceiveMessage.
     */
    @Override
    public synchronized void saveMessageToLocalEx(IMMessage message, boolean notify, long time) {
        LocalMessage m = (LocalMessage) message;
        m.setTime(time);
        if (m.fromAccount == null) {
            m.fromAccount = NimStore.get().getAccount();
        }
        if (m.config.enablePersist) {
            insert(m);
            updateRecent(NimStore.get().getAccount(), m.getSessionId(), m, !m.isOutgoing());
        }
        if (notify) {
            receiveObservers.dispatch(Collections.singletonList(m));
        }
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> result = new ArrayList<>();
        for (LocalMessage m : messages) {
            if (uuids.contains(m.getUuid())) {
                result.add(m);
            }
        }
        return result;
    }

    /**
     * Removes the session from the recent contacts (its messages stay); observeRecentContactDeleted
     * hears it.
     */
    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        LocalRecentContact contact = recentsOf(NimStore.get().getAccount()).remove(account);
        if (contact != null) {
            recentDeletedObservers.dispatch(contact);
        }
    }

    @Override
    public synchronized void deleteChattingHistory(IMMessage message) {
        LocalMessage m = find(message.getUuid());
        if (m != null) {
            // The store holds one shared object per message, so deleting it here takes it from the
            // other party's history too, while NIM deletes only the signed-in account's local
            // copy.
            remove(m);
        }
    }

    /**
     * Deletes the downloaded files of the given kinds; the time range is not applied.
     */
    @Override
    public InvocationFuture<Void> clearDirCache(List<DirCacheFileType> types, long startTime, long endTime) {
        for (DirCacheFileType type : types) {
            File[] files = NimStore.get().dir(type.name().toLowerCase()).listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
        return LocalFuture.of(ResponseCode.RES_SUCCESS, null);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        receiveObservers.register(observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    @Override
    public void observeRevokeMessage(Observer<RevokeMsgNotification> observer, boolean register) {
        revokeObservers.register(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        recentDeletedObservers.register(observer, register);
    }

    private static boolean isOwnedBy(LocalMessage m, String account) {
        return account != null && (account.equals(m.fromAccount) || account.equals(m.toAccount));
    }

    private Map<String, LocalRecentContact> recentsOf(String owner) {
        Map<String, LocalRecentContact> contacts = recents.get(owner);
        if (contacts == null) {
            contacts = new LinkedHashMap<>();
            recents.put(owner, contacts);
        }
        return contacts;
    }

    /**
     * Makes m the last message of owner's session with contact if it is the newest; countUnread
     * adds one unread unless owner is signed in here and has that chat open.
     */
    private void updateRecent(String owner, String contactId, LocalMessage m, boolean countUnread) {
        if (owner == null) {
            return;
        }
        Map<String, LocalRecentContact> contacts = recentsOf(owner);
        LocalRecentContact contact = contacts.get(contactId);
        if (contact == null) {
            contact = new LocalRecentContact(contactId, m.getSessionType());
            contacts.put(contactId, contact);
        }
        if (m.getTime() >= contact.getTime()) {
            contact.update(m);
        }
        boolean chatOpen = owner.equals(NimStore.get().getAccount()) && contactId.equals(chattingAccount);
        if (countUnread && m.config.enableUnreadCount && !chatOpen) {
            contact.unreadCount++;
        }
    }

    /**
     * Inserts m after the last message not newer than it.
     */
    private void insert(LocalMessage m) {
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getTime() > m.getTime()) {
            i--;
        }
        messages.add(i, m);
    }

    /**
     * Removes m; a recent contact that showed it shows the session's last remaining message.
     */
    private void remove(LocalMessage m) {
        messages.remove(m);
        refreshRecent(m.fromAccount, m.toAccount, m.getUuid());
        refreshRecent(m.toAccount, m.fromAccount, m.getUuid());
    }

    private void refreshRecent(String owner, String contactId, String removedUuid) {
        LocalRecentContact contact = recentsOf(owner).get(contactId);
        if (contact == null || !TextUtils.equals(contact.getRecentMessageId(), removedUuid)) {
            return;
        }
        for (int i = messages.size() - 1; i >= 0; i--) {
            LocalMessage m = messages.get(i);
            if (isOwnedBy(m, owner) && isOwnedBy(m, contactId)) {
                contact.update(m);
                return;
            }
        }
    }

    private LocalMessage find(String uuid) {
        int i = indexOf(uuid);
        return i >= 0 ? messages.get(i) : null;
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getUuid().equals(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Copies the local file into the store, once; false when there is none.
     */
    private boolean keep(LocalMessage m) {
        FileAttachment attachment = (FileAttachment) m.getAttachment();
        if (attachment.getUrl() != null && new File(attachment.getUrl()).exists()) {
            return true;
        }
        if (attachment.getPath() == null) {
            return false;
        }
        File kept = new File(NimStore.get().dir("store"), m.getUuid() + suffix(attachment));
        if (!copy(new File(attachment.getPath()), kept)) {
            return false;
        }
        // The url becomes a file path in the store, where NIM would set the download address of
        // the file it uploaded.
        attachment.setUrl(kept.getPath());
        return true;
    }

    private static String suffix(FileAttachment attachment) {
        return attachment.getExtension() == null ? "" : "." + attachment.getExtension();
    }

    private static boolean copy(File from, File to) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
