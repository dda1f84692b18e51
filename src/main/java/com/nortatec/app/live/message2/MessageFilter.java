package com.nortatec.app.live.message2;

import com.nortatec.app.live.bean.CustomMessageBody;

/**
 * Tells which custom chat-room messages are shown as chat lines.
 */
public class MessageFilter {

    /**
     * True for the types the chat list draws: groupchat, focusPerson, shareLive and systemMessage.
     */
    public static boolean isSupportedCustomMessage(CustomMessageBody body) {
        if (body == null || body.type == null) {
            return false;
        }
        switch (body.type) {
            case "groupchat":
            case "focusPerson":
            case "shareLive":
            case "systemMessage":
                return true;
            default:
                return false;
        }
    }
}
