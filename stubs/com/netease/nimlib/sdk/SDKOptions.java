// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk;

/**
 * Options given to NIMClient.config / init.
 */
public class SDKOptions {

    public String sdkStorageRootPath;

    public String appKey;

    public ServerAddresses serverConfig;

    public StatusBarNotificationConfig statusBarNotificationConfig;
}
