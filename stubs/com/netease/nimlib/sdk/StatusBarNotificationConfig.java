// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * How new messages are shown in the status bar.
 */
public class StatusBarNotificationConfig {

    public Class notificationEntrance;

    public int notificationSmallIconId;

    public String notificationSound;

    public int ledARGB;

    public int ledOnMs;

    public int ledOffMs;

    public boolean showBadge;
}
