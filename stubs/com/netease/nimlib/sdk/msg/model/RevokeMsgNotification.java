// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.model;

/**
 * Tells that a received message was recalled by its sender.
 */
public interface RevokeMsgNotification {

    IMMessage getMessage();
}
