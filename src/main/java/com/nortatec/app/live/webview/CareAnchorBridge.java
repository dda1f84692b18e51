/*
 * Exposes JD_CareAnchor to page JavaScript through WebBridge and forwards each call to the
 * registered CareAnchorListener. The text argument is only logged.
 */
package com.nortatec.app.live.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;

/**
 * JS交互类
 *
 */

public class CareAnchorBridge extends WebBridge{

    private CareAnchorListener listener;

    public void setListener(CareAnchorListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener(CareAnchorListener), under the name the introduce page calls.
     */
    public void setCareAnchorListener(CareAnchorListener listener) {
        // Passing null clears the listener, so later calls from the page do nothing.
        setListener(listener);
    }

    /**
     * Same as setListener(ResponseListener), under the name the introduce page calls.
     */
    public void setResponseListener(ResponseListener listener) {
        setListener(listener);
    }


    public CareAnchorBridge(Context context, String web) {
        super(context, web);
    }

    @JavascriptInterface
    public void JD_CareAnchor(String text) {
        log("JD_CareAnchor --> text: " + text);
        // Calls that arrive before a listener is set are dropped without error.
        if (listener != null) {
            listener.onCareAnchor();
        }
    }

    /**
     * The callback takes no arguments, so the page's text is not passed on.
     */
    public interface CareAnchorListener {
        void onCareAnchor();
    }
}
