// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of message.
 */
public enum MsgTypeEnum {
    text,
    image,
    audio,
    video,
    tip,
    notification
}
