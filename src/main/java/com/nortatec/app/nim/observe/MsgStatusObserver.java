/*
 * Relays each message status change from the NIM SDK to the app event bus as a
 * MESSAGE_STATUS_CHANGE event carrying the changed IMMessage. The single instance keeps one final
 * observer, and observe and unObserve register and remove that same object.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

/**
 * Posts each message status change as EVENT_MESSAGE_STATUS_CHANGE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class MsgStatusObserver {

    private static final MsgStatusObserver instance = new MsgStatusObserver();

    /**
     * One event is posted per changed message, not per batch.
     */
    private final Observer<IMMessage> observer = data -> EventBusHelper.post(new Event<>(EventConstants.MESSAGE_STATUS_CHANGE, data));

    public static MsgStatusObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(observer, false);
    }
}
