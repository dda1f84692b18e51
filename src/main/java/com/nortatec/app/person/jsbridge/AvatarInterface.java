/*
 * Bridge for setting an avatar. JD_UserSetAvatar stores the JavaScript callback name found in its
 * argument and tells native code to start the avatar flow. When that flow ends, native code calls
 * parsePreviewMedia, which sends its data to the stored function. The order is therefore
 * JD_UserSetAvatar first, then parsePreviewMedia.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewUtils;

public class AvatarInterface extends WebBridge {

    private String block;
    private AvatarCallback callback;

    public AvatarInterface(Context context, String channel) {
        super(context, channel);
    }

    public void setListener(AvatarCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void JD_UserSetAvatar(String callback) {
        log("JD_UserSetAvatar() text: " + callback);

        // 过滤参数
        block = WebViewUtils.filterBlock(callback);

        // 如果没有block，则不处理
        if (TextUtils.isEmpty(block)) {
            return;
        }

        // The block field was already overwritten above, even when the name turned out empty.
        if (this.callback != null) {
            runOnMainThread(this::notifyResponse);
        }
    }

    private void notifyResponse() {
        callback.onAvatarSet();
    }

    /**
     * Replies go to the function named by the most recent JD_UserSetAvatar call.
     */
    public void parsePreviewMedia(String data) {
        callJs(block, data);
    }

    public interface AvatarCallback {

        void onAvatarSet();
    }
}
