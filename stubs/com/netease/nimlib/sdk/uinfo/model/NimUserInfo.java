// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

/**
 * Profile of an account.
 */
public interface NimUserInfo extends Serializable {

    String getAccount();

    String getName();

    String getAvatar();
}
