// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

/**
 * Sign-in and sign-out.
 */
public interface AuthService {

    /**
     * Succeeds for any account with a non-empty token; observers then hear StatusCode.LOGINED.
     */
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
