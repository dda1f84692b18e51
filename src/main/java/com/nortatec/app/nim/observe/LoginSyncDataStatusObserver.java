/*
 * Relays the login data sync status from the NIM SDK to the app event bus as a
 * LOGIN_SYNC_DATA_STATUS event carrying the LoginSyncStatus value. observe registers and unObserve
 * removes one final observer held by the single instance, so the object the SDK drops is the same
 * one it was given.
 */
package com.nortatec.app.nim.observe;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.event.EventConstants;

/**
 * Posts the login data sync status as EVENT_LOGIN_SYNC_DATA_STATUS.
 * observe() and unObserve() register and remove the NIM observer.
 */
public class LoginSyncDataStatusObserver {

    private static final LoginSyncDataStatusObserver instance = new LoginSyncDataStatusObserver();

    /**
     * Built once per instance, so both registration calls refer to the same object.
     */
    private final Observer<LoginSyncStatus> observer = data -> EventBusHelper.post(new Event<>(EventConstants.LOGIN_SYNC_DATA_STATUS, data));

    public static LoginSyncDataStatusObserver getInstance() {
        return instance;
    }

    public void observe() {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(observer, true);
    }

    public void unObserve() {
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(observer, false);
    }
}
