// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of session; None goes with MsgService.MSG_CHATTING_ACCOUNT_NONE.
 */
public enum SessionTypeEnum {
    None,
    P2P,
    ChatRoom
}
