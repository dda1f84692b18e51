// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Profiles of accounts.
 */
public interface UserService {

    /**
     * Fetches the profiles into the cache; observeUserInfoUpdate then hears them.
     */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);

    /**
     * The cached profile, or null when it was never fetched.
     */
    NimUserInfo getUserInfo(String account);
}
