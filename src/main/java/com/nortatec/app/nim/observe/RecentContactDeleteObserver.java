/*
 * Forwards each recent-contact deletion reported by the NIM message observer service to
 * EventBusHelper, wrapped in an Event tagged RECENT_CONTACT_DELETE_MESSAGE. One eagerly built
 * instance holds a single observer object, and both registration calls pass that same object, once
 * with true and once with false.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

/**
 * Posts deleted recent contacts as EVENT_RECENT_CONTACT_DELETE_MESSAGE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class RecentContactDeleteObserver {

    private static final RecentContactDeleteObserver instance = new RecentContactDeleteObserver();

    /**
     * Kept in a final field so both calls pass the same observer object; the deleted RecentContact
     * is posted unchanged as the event payload.
     */
    private final Observer<RecentContact> observer = data -> EventBusHelper.post(new Event<>(EventConstants.RECENT_CONTACT_DELETE_MESSAGE, data));

    public static RecentContactDeleteObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContactDeleted(observer, false);
    }
}
