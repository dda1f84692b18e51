/*
 * Relays the NIM connection status to the app event bus as an ONLINE_STATUS event carrying the
 * StatusCode. The single instance keeps one final observer that observe registers and unObserve
 * removes, so the pair always refer to the same object.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

/**
 * Posts the NIM online status as EVENT_ONLINE_STATUS.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class OnlineStatusObserver {

    private static final OnlineStatusObserver instance = new OnlineStatusObserver();

    /**
     * Posts every status the SDK reports, without filtering.
     */
    private final Observer<StatusCode> observer = data -> EventBusHelper.post(new Event<>(EventConstants.ONLINE_STATUS, data));

    public static OnlineStatusObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, false);
    }
}
