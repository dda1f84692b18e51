/*
 * Replaces the WebView's default alert handling with an AlertDialog built on the stored context,
 * whose confirm button or cancel completes the page's JsResult.
 */
package com.nortatec.app.commonapp.webview;

import android.content.Context;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.nortatec.app.commonapp.R;

/**
 * WebChromeClient of the app's pages: shows the page's alert() in a dialog of the given context.
 */
public class BaseWebChromeClient extends WebChromeClient {

    protected Context context;

    public BaseWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, (dialog, which) -> result.confirm())
                .setOnCancelListener(dialog -> result.cancel())
                .show();
        // Returning true tells the WebView the alert is handled here, so the page's script waits
        // until result.confirm or result.cancel is called.
        return true;
    }
}
