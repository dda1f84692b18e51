/*
 * Bridge that passes a transfer amount from a web page to native code when the page calls
 * JD_ApplySubmit. Only the "tranAmt" field of the JSON argument is used. The callback runs through
 * runOnMainThread and is skipped when no listener is set.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;

public class ApplySubmitInterface extends WebBridge {

    private ApplySubmitCallback callback;

    public void setListener(ApplySubmitCallback listener) {
        callback = listener;
    }

    /**
     * Same as setListener(ApplySubmitCallback), under the name the wallet screens call.
     */
    public void setApplySubmitCallback(ApplySubmitCallback listener) {
        setListener(listener);
    }

    public ApplySubmitInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_ApplySubmit(String callback) {
        log("JD_ApplySubmit() text: " + callback);

        if (this.callback != null) {
            // The amount is read on the bridge thread, before posting. For example,
            // {"tranAmt":"12.50"} delivers "12.50" to onApplySubmit.
            final String money = JsonUtils.getString(callback, "tranAmt");
            runOnMainThread(() -> parsePreviewMedia(money));
        }
    }

    private void parsePreviewMedia(String data) {
        callback.onApplySubmit(data);
    }

    public interface ApplySubmitCallback {

        void onApplySubmit(String money);
    }
}
