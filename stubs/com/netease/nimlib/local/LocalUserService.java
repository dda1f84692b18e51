// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Profiles: the ones put by the server side; an account without one is named by its id.
 */
class LocalUserService implements UserService, UserServiceObserve {

    private final Map<String, NimUserInfo> users = new HashMap<>();

    private final Observers<List<NimUserInfo>> updateObservers = new Observers<>();

    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = users.get(account);
            if (user == null) {
                // Unlike NIM, whose fetch asks its server, this fills the result from the
                // in-memory map at once, and any account never put gets a profile named by its id
                // with an empty avatar.
                user = new LocalUserInfo(account, account, "");
                users.put(account, user);
            }
            result.add(user);
        }
        updateObservers.dispatch(result);
        return LocalFuture.of(ResponseCode.RES_SUCCESS, result);
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    synchronized void put(String account, String name, String avatar) {
        NimUserInfo user = new LocalUserInfo(account, name, avatar);
        users.put(account, user);
        updateObservers.dispatch(Collections.singletonList(user));
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        updateObservers.register(observer, register);
    }
}
