// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.model;

/**
 * Direction of a history query from its anchor: older or newer messages.
 */
public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
