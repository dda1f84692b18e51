// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Per-message switches: count as unread, keep in the store, show in history.
 */
public class CustomMessageConfig implements Serializable {

    public boolean enableUnreadCount = true;

    public boolean enablePersist = true;

    public boolean enableHistory = true;
}
