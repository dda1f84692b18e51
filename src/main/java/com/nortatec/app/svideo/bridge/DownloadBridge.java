/*
 * Lets page JavaScript call JD_DownloadVideo, whose text argument is passed unchanged to the
 * DownloadCallback set through setListener; until a listener is set, or after it is set to null,
 * such calls do nothing.
 */
package com.nortatec.app.svideo.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;

public class DownloadBridge extends WebBridge {

    private DownloadCallback listener;

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public DownloadBridge(Context context, String name) {
        super(context, name);
    }

    @JavascriptInterface
    public void JD_DownloadVideo(String text) {
        if (listener != null) {
            listener.onDownloadRequested(text);
        }
    }

    public interface DownloadCallback {
        void onDownloadRequested(String callback);
    }

}
