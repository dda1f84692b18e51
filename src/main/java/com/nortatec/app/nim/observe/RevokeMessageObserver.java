/*
 * Relays message-recall notifications from the NIM message observer service to the app event bus
 * as Events tagged REVOKE_MESSAGE, with the RevokeMsgNotification as payload. A single eagerly
 * created instance owns the observer, and observe() and unObserve() pass that same object with
 * true and false respectively.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

/**
 * Posts message recalls as EVENT_REVOKE_MESSAGE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class RevokeMessageObserver {

    private static final RevokeMessageObserver instance = new RevokeMessageObserver();

    /**
     * Built once per instance so registration and removal refer to the same observer object.
     */
    private final Observer<RevokeMsgNotification> observer = data -> EventBusHelper.post(new Event<>(EventConstants.REVOKE_MESSAGE, data));

    public static RevokeMessageObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(observer, false);
    }
}
