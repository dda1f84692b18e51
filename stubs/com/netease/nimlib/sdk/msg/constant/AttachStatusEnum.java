// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Transfer state of a message's attachment.
 */
public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
