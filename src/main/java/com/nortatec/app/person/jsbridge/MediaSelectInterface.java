/*
 * Bridge for picking media. JD_SelectMedia stores a JavaScript callback name and asks native code
 * to open a picker. Native code then returns the picked media through parsePreviewMedia, which
 * calls that name. JD_DeleteMedia forwards a numeric id. Both listener calls are made directly on
 * the calling thread, not through runOnMainThread.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;

import org.json.JSONObject;

public class MediaSelectInterface extends WebBridge {

    private String block = null;
    private MediaSelectCallback callback = null;

    public MediaSelectInterface(Context context, String channel) {
        super(context, channel);
    }

    public void setCallback(MediaSelectCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void JD_SelectMedia(String callback) {
        // The listener check comes first, so without a listener the stored block keeps its old
        // value.
        if (this.callback == null) {
            return;
        }
        JSONObject json = JsonUtils.parseObject(callback);

        if (json == null) {
            return;
        }

        // An empty or missing block stops the request, and the picker is not opened.
        block = json.optString("block", "");

        // 如果没有block，则不处理
        if (TextUtils.isEmpty(block)) {
            return;
        }

        this.callback.onMediaSelectRequested();
    }

    @JavascriptInterface
    public void JD_DeleteMedia(int id) {
        if (callback == null) {
            return;
        }

        // The id arrives already converted to int by the bridge, so no JSON parsing is needed.
        callback.onMediaDeleted(id);
    }

    /**
     * This requires an earlier JD_SelectMedia call that stored a non-empty block.
     */
    public void parsePreviewMedia(String data) {
        log("JD_SelectMediafile(): " + data);
        callJs(block, data);
    }

    public interface MediaSelectCallback {

        void onMediaSelectRequested();

        void onMediaDeleted(int id);
    }
}
