// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

/**
 * Sign-in: any account with a non-empty token is accepted.
 */
class LocalAuthService implements AuthService, AuthServiceObserver {

    /**
     * NIM's code for a wrong account or token.
     */
    private static final int WRONG_TOKEN = 302;

    private final Observers<StatusCode> onlineStatusObservers = new Observers<>();

    private final Observers<LoginSyncStatus> syncStatusObservers = new Observers<>();

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        // Only emptiness is checked here, whereas NIM checks the account and token with its server
        // and answers 302 for a wrong pair.
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return LocalFuture.of(WRONG_TOKEN, null);
        }
        NimStore.get().setAccount(info.getAccount());
        onlineStatusObservers.dispatch(StatusCode.LOGINED);
        syncStatusObservers.dispatch(LoginSyncStatus.BEGIN_SYNC);
        syncStatusObservers.dispatch(LoginSyncStatus.SYNC_COMPLETED);
        return LocalFuture.of(ResponseCode.RES_SUCCESS, info);
    }

    @Override
    public void logout() {
        NimStore.get().chatRoomService.leaveAll();
        NimStore.get().msgService.setChattingAccount(null, null);
        NimStore.get().setAccount(null);
        onlineStatusObservers.dispatch(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        onlineStatusObservers.register(observer, register);
    }

    @Override
    public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
        syncStatusObservers.register(observer, register);
    }
}
