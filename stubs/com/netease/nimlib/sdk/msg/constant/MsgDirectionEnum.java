// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Whether a message was sent (Out) or received (In) by the signed-in account.
 */
public enum MsgDirectionEnum {
    Out,
    In
}
