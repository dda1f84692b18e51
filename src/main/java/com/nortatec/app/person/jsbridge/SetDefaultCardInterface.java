/*
 * Bridge for choosing a default bank card. JD_SetDefaultCard stores the JavaScript callback name
 * and passes the card's "memberAcctNo" to DefaultCardCallback through runOnMainThread. Native code
 * then confirms through parsePreviewMedia, which wraps the number and calls the stored name.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetDefaultCardInterface extends WebBridge {

    private String block;
    private DefaultCardCallback callback;

    public void setListener(DefaultCardCallback listener) {
        callback = listener;
    }

    public SetDefaultCardInterface(Context context) {
        // The channel is always empty for this bridge.
        super(context, "");
    }

    @JavascriptInterface
    public void JD_SetDefaultCard(String callback) {
        log("JD_SetDefaultCard() callback: " + callback);
        final JSONObject json = JsonUtils.parseObject(callback);
        if (json == null) {
            return;
        }

        block = json.optString("block", "");
        // 获取参数
        final String info = json.optString("memberAcctNo", "");

        // Both a listener and a non-empty block are required. Without a block there would be no
        // reply target, so the listener is not notified.
        if (this.callback != null && !TextUtils.isEmpty(block)) {
            runOnMainThread(() -> notifyDefaultCard(info));
        }
    }

    private void notifyDefaultCard(String info) {
        callback.onDefaultCardSet(info);
    }

    /**
     * For example, data "6222" is sent as {"memberAcctNo":"6222"} to the name stored by the last
     * JD_SetDefaultCard call.
     */
    public void parsePreviewMedia(String data) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberAcctNo", data);
        callJs(block, JsonUtils.toJson(params));
    }

    public interface DefaultCardCallback {

        void onDefaultCardSet(String info);
    }
}
