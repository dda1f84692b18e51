// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.misc.MiscService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The in-process store behind NIMClient: the signed-in account, P2P messages with recent
 * contacts, profiles and chat rooms, kept in memory; attachment files under the SDK storage root.
 * The stand-in servers reach it through the public methods below (receive, revoke, putUserInfo,
 * postChatRoomMessage), as the NIM server side would.
 */
public class NimStore {

    private static final NimStore instance = new NimStore();

    private final Map<Class<?>, Object> services = new HashMap<>();

    final LocalAuthService authService = new LocalAuthService();

    final LocalMsgService msgService = new LocalMsgService();

    final LocalUserService userService = new LocalUserService();

    final LocalChatRoomService chatRoomService = new LocalChatRoomService();

    private Context context;

    private SDKOptions options;

    /**
     * The switch of NIMClient.toggleNotification; nothing is shown in the status bar.
     */
    public boolean notificationOn;

    private volatile String account;

    private volatile SentListener sentListener;

    /**
     * The server side's view of the messages the signed-in account sends.
     */
    public interface SentListener {
        void onSent(IMMessage message);
    }

    private NimStore() {
        services.put(AuthService.class, authService);
        services.put(AuthServiceObserver.class, authService);
        services.put(MsgService.class, msgService);
        services.put(MsgServiceObserve.class, msgService);
        services.put(UserService.class, userService);
        services.put(UserServiceObserve.class, userService);
        services.put(ChatRoomService.class, chatRoomService);
        services.put(ChatRoomServiceObserver.class, chatRoomService);
        services.put(MiscService.class, msgService);
    }

    public static NimStore get() {
        return instance;
    }

    public void configure(Context context, SDKOptions options) {
        this.context = context;
        this.options = options;
    }

    public void login(LoginInfo info) {
        authService.login(info);
    }

    public <T> T getService(Class<T> clazz) {
        return clazz.cast(services.get(clazz));
    }

    /**
     * The signed-in account, or null.
     */
    public String getAccount() {
        return account;
    }

    void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores message (built by MessageBuilder to the receiver's account) as sent by fromAccount;
     * a receiver signed in here hears it through observeReceiveMessage.
     */
    public IMMessage receive(String fromAccount, IMMessage message) {
        return msgService.receive(fromAccount, (LocalMessage) message);
    }

    /**
     * Recalls a message on its sender's behalf; a receiver signed in here hears it through
     * observeRevokeMessage.
     */
    public void revoke(String uuid) {
        msgService.revokeBySender(uuid);
    }

    /**
     * Sets the profile of account; observeUserInfoUpdate hears it.
     */
    public void putUserInfo(String account, String name, String avatar) {
        userService.put(account, name, avatar);
    }

    /**
     * Puts a text or tip message of fromAccount into the room; members signed in here hear it.
     */
    public ChatRoomMessage postChatRoomMessage(String roomId, String fromAccount, MsgTypeEnum type, String content) {
        return chatRoomService.post(roomId, fromAccount, type, content);
    }

    /**
     * Sets who hears each message once it is sent (the stand-in server answers for its agents).
     */
    public void setSentListener(SentListener listener) {
        sentListener = listener;
    }

    void notifySent(IMMessage message) {
        SentListener listener = sentListener;
        if (listener != null) {
            post(() -> listener.onSent(message));
        }
    }

    /**
     * Runs on the main thread later (the handler is made per call: the store can be reached
     * before the main looper exists).
     */
    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A folder under the SDK storage root (the app cache when none is set).
     */
    File dir(String name) {
        File root;
        if (options != null && !TextUtils.isEmpty(options.sdkStorageRootPath)) {
            root = new File(options.sdkStorageRootPath);
        } else if (context != null) {
            root = new File(context.getCacheDir(), "nim");
        } else {
            root = new File(System.getProperty("java.io.tmpdir"), "nim");
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }
}
