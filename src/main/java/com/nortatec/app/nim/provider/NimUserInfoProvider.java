package com.nortatec.app.nim.provider;

import com.nortatec.app.nim.NimHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;

/**
 * Reads NIM profiles from the local cache.
 */
public class NimUserInfoProvider {

    /**
     * Returns the cached profile of account, or null. A miss starts a fetch; the profile then
     * arrives through EVENT_NIM_USER_INFO_UPDATE.
     */
    public NimUserInfo getCachedUserInfo(String account) {
        NimUserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
        if (userInfo == null) {
            NimHelper.fetchUserInfo(Collections.singletonList(account), null);
        }
        return userInfo;
    }
}
