/*
 * Forwards registering, unregistering and plain or sticky posting of Event objects to EventBus's
 * default instance, so every caller shares one bus.
 */
package com.nortatec.app.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    public static void register(Object obj) {
        EventBus.getDefault().register(obj);
    }

    public static void unregister(Object obj) {
        EventBus.getDefault().unregister(obj);
    }

    public static void post(Event event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Event event) {
        EventBus.getDefault().postSticky(event);
    }
}
