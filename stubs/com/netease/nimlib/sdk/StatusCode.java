// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * Online status of the signed-in account.
 */
public enum StatusCode {
    UNLOGIN,
    LOGINED
}
