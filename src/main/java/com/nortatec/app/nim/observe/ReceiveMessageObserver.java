/*
 * Relays messages received through the NIM message service to the app event bus as SESSION_MESSAGE
 * events carrying the received list. One final observer held by the single instance is registered
 * by observe and removed by unObserve, so removal matches the earlier registration.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

import java.util.List;

/**
 * Posts received messages as EVENT_SESSION_MESSAGE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class ReceiveMessageObserver {

    private static final ReceiveMessageObserver instance = new ReceiveMessageObserver();

    /**
     * The list goes to the bus as delivered, one event per batch.
     */
    private final Observer<List<IMMessage>> observer = data -> EventBusHelper.post(new Event<>(EventConstants.SESSION_MESSAGE, data));

    public static ReceiveMessageObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer, false);
    }
}
