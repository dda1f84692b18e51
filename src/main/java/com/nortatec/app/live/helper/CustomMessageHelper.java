package com.nortatec.app.live.helper;

import com.nortatec.app.live.bean.CustomMessageBody;
import com.nortatec.app.live.message2.MessageFilter;

/**
 * Tells which custom chat-room messages are shown as chat lines (see MessageFilter).
 */
public class CustomMessageHelper {

    public static boolean isSupportedCustomMessage(CustomMessageBody body) {
        return MessageFilter.isSupportedCustomMessage(body);
    }
}
