// Stand-in for the NetEase NIM IM SDK (in-process replacement; no registry serves the SDK).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * The attachment of a message.
 */
public interface MsgAttachment extends Serializable {
}
