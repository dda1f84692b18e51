/*
 * Subclass of WebBridge that adds nothing, passing context and channel straight to the inherited
 * bridge.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;

import com.nortatec.app.commonapp.webview.WebBridge;

public class PlainWebInterface extends WebBridge {

    public PlainWebInterface(Context context, String channel) {
        super(context, channel);
    }
}
