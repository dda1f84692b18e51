// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Send or read state of a message.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail,
    read
}
