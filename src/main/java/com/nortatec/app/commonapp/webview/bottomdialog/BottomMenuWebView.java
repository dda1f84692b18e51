/*
 * Bridge used by the bottom web dialog. On top of the WebBridge methods, it lets the page call
 * JD_DismissModal with a text, which is passed to the dialog's BottomMenuListener.
 */
package com.nortatec.app.commonapp.webview.bottomdialog;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;

class BottomMenuWebView extends WebBridge {
    private WebViewBottomDialog.BottomMenuListener listener;
    void setListener(WebViewBottomDialog.BottomMenuListener listener) {
        this.listener = listener;
    }

    BottomMenuWebView(Context context, String data) {
        super(context, data);
    }

    /**
     * 菜单消失
     */
    @JavascriptInterface
    public void JD_DismissModal(String text) {
        // Only logs when no listener is set; WebViewBottomDialog sets one whenever getBridge
        // creates this bridge.
        log("JD_DismissModal() text: " + text);
        if (listener != null) {
            listener.onWebBottomMenuSelected(text);
        }
    }
}
