/*
 * Relays batches of updated NIM user profiles from the user observer service to the app event bus
 * as Events tagged NIM_USER_INFO_UPDATE. The single eagerly created instance owns one observer,
 * which observe() and unObserve() both pass, with true and false respectively.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

import java.util.List;

/**
 * Posts updated NIM profiles as EVENT_NIM_USER_INFO_UPDATE.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class UserInfoUpdateObserver {

    private static final UserInfoUpdateObserver instance = new UserInfoUpdateObserver();

    /**
     * The whole List<NimUserInfo> from one notification is posted as a single event, not as one
     * event per profile.
     */
    private final Observer<List<NimUserInfo>> observer = data -> EventBusHelper.post(new Event<>(EventConstants.NIM_USER_INFO_UPDATE, data));

    public static UserInfoUpdateObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, false);
    }
}
