/*
 * Bridge that relays a JD_Agree call from a web page to a native AgreeCallback. The JavaScript
 * argument is only logged. The callback is handed to runOnMainThread, and the call is dropped when
 * no listener has been set.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;

public class AgreeInterface extends WebBridge {

    private AgreeCallback callback;

    public void setListener(AgreeCallback listener) {
        this.callback = listener;
    }

    public AgreeInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_Agree(String callback) {
        log("JD_Agree() text: " + callback);
        if (this.callback != null) {
            // The listener is checked here, on the bridge thread, before anything is queued.
            runOnMainThread(this::notifyResponse);
        }
    }

    private void notifyResponse() {
        callback.onAgree();
    }

    public interface AgreeCallback {

        void onAgree();
    }
}
