/*
 * Connects an editor web page to native code. JavaScript calls the JD_ methods, which forward to
 * an EditorCallback, and two of them also record a callback id so native code can answer later.
 * JD_GetCoverPath stores coverCallbackId, which parsePreviewMedia and updateCover pass to callJs;
 * JD_SelectMedia stores selectCallbackId, which sendSelectedMedia uses. An answer goes out only
 * after its matching JD_ call has stored an id, and a later call replaces the earlier id.
 */
package com.nortatec.app.svideo.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditorBridge extends WebBridge {

    private String coverCallbackId;
    private String selectCallbackId;

    /**
     * Null until setListener runs. Every JD_ method checks it first, so page calls made before
     * then are ignored apart from logging and id capture.
     */
    private EditorCallback callback;

    public void setListener(EditorCallback listener) {
        this.callback = listener;
    }

    public EditorBridge(Context context) {
        super(context, "");
    }

    @JavascriptInterface
    public void JD_GetCoverPath(String text) {
        log("JD_GetCoverPath() callback: " + text);
        // The id is stored before the callback is checked, so a later updateCover can still answer
        // even when getCoverPath returns nothing now.
        coverCallbackId = WebViewUtils.filterBlock(text);
        String imagePath = "";
        if (callback != null) {
            imagePath = callback.getCoverPath();
        }
        if (!TextUtils.isEmpty(imagePath)) {
            parsePreviewMedia(imagePath);
        }
    }


    @JavascriptInterface
    public void JD_ChangeSaveToLib(String text) {
        log("JD_ChangeSaveToLib() text: " + text);
        if (callback != null) {
            JSONObject jsonObject = JsonUtils.toJSONObject(text);
            if (jsonObject != null) {
                boolean saveToLibrary = jsonObject.optBoolean("saveLocal", false);
                // Only this method and JD_PublishVideo hand off through runOnMainThread; the
                // others call the callback on the thread that invoked the JavaScript interface. A
                // missing or non-boolean saveLocal key gives false.
                runOnMainThread(() -> saveToLibrary(saveToLibrary));
            }
        }
    }

    private void saveToLibrary(boolean saveLocal) {
        callback.saveToLibrary(saveLocal);
    }


    @JavascriptInterface
    public void JD_PublishVideo(String text) {
        log("JD_PublishVideo() text: " + text);
        if (callback != null) {
            runOnMainThread(() -> publishVideo(text));
        }
    }

    private void publishVideo(String text) {
        callback.publishVideo(text);
    }


    @JavascriptInterface
    public void JD_StartRecord(String text) {
        log("JD_StartRecord() text: " + text);
        if (callback != null) {
            callback.startRecord();
        }
    }

    @JavascriptInterface
    public void JD_SelectMedia(String text) {
        log("JD_SelectMedia() callback: " + text);
        selectCallbackId = WebViewUtils.filterBlock(text);
        if (callback != null) {
            callback.selectMedia();
        }
    }

    @JavascriptInterface
    public void JD_DeleteMedia(String text) {
        log("JD_DeleteMedia() text: " + text);
        try {
            if (callback != null) {
                // Text such as "2" gives deleteMedia(2). Null or non-numeric text throws
                // NumberFormatException, which the catch below prints and swallows, as it does any
                // exception from deleteMedia.
                int index = Integer.parseInt(text);
                callback.deleteMedia(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void JD_PreviewVideo(String text) {
        log("JD_PreviewVideo() text: " + text);
        if (callback != null) {
            callback.previewVideo();
        }
    }

    /**
     * Same as parsePreviewMedia, under the name the release page calls.
     */
    public void updateCover(String imagePath) {
        parsePreviewMedia(imagePath);
    }

    /**
     * Sends {"imagePath": imagePath} to the stored cover id. It does nothing when no id has been
     * stored yet or when the path is empty.
     */
    public void parsePreviewMedia(String imagePath) {
        if (!TextUtils.isEmpty(coverCallbackId)) {
            if (!TextUtils.isEmpty(imagePath)) {
                Map map = new HashMap();
                map.put("imagePath", imagePath);
                callJs(coverCallbackId, JsonUtils.toJson(map));
            }
        }
    }

    public void sendSelectedMedia(String imageJson) {
        if (!TextUtils.isEmpty(selectCallbackId)) {
            if (!TextUtils.isEmpty(imageJson)) {
                callJs(selectCallbackId, imageJson);
            }
        }
    }


    public interface EditorCallback {
        void publishVideo(String text);

        void saveToLibrary(boolean saveLocal);

        void selectMedia();

        void deleteMedia(int index);

        void previewVideo();

        void startRecord();

        String getCoverPath();
    }

}
