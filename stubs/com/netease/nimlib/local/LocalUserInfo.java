// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * A profile kept by the store.
 */
class LocalUserInfo implements NimUserInfo {

    private final String account;

    private final String name;

    private final String avatar;

    LocalUserInfo(String account, String name, String avatar) {
        this.account = account;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
