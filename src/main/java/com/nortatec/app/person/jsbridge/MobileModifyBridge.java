/*
 * Connects a web page's mobile-number change form to native code. The page calls JD_GetVerifyCode
 * to request a code, which records the page's callback block and hands the new number to the
 * CodeCallback; native code later reports the outcome with notifyVerifyFlag, which sends {"flag":
 * ...} back to that block through callJs. JD_ModifyConfirm passes the new number and check code to
 * the ConfirmListener. Both listener calls are posted with runOnMainThread, since
 * JavascriptInterface methods are invoked off the UI thread.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新手机号码
 */
public class MobileModifyBridge extends WebBridge {

    public void setListener(CodeCallback codeCallback) {
        this.codeCallback = codeCallback;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface CodeCallback {
        void onCodeResult(String text);
    }

    public interface ConfirmListener{
        void onConfirm(String mobile,String messageCheckCode);
    }

    private CodeCallback codeCallback;

    private ConfirmListener confirmListener;

    public MobileModifyBridge(Context context) {
        super(context, "");
    }

    public MobileModifyBridge(Context context, String javaScriptPoint) {
        super(context, javaScriptPoint);
    }


    /**
     * Callback name saved by the latest JD_GetVerifyCode call and passed to callJs by
     * notifyVerifyFlag; it is null until that first call, and "" if the call had no block key.
     */
    private String blockMedia;


    @JavascriptInterface
    public void JD_GetVerifyCode(String text) {
        log("JD_GetVerifyCode() callback: " + text);
        JSONObject callback = JsonUtils.toJsonObject(text);
        if (callback == null) {
            return;
        }
        blockMedia = callback.optString("block", "");
        // params is read as text and parsed again; when parsing gives null, newMobile becomes ""
        // and the callback is still invoked with it.
        JSONObject params = JsonUtils.toJsonObject(callback.optString("params", ""));
        String newMobile = params == null ? "" : params.optString("newMobile", "");
        if (codeCallback != null) {
            runOnMainThread(() -> parsePreviewMedia(newMobile));
        }
    }

    private void parsePreviewMedia(String text) {
        codeCallback.onCodeResult(text);
    }

    @JavascriptInterface
    public void JD_ModifyConfirm(String text) {
        log("JD_ModifyConfirm() text: " + text);
        JSONObject params = JsonUtils.toJsonObject(text);
        if (params == null) {
            return;
        }
        String newMobile = params.optString("newMobile", "");
        String messageCheckCode = params.optString("messageCheckCode", "");
        if (confirmListener != null) {
            runOnMainThread(() -> notifyConfirm(newMobile,messageCheckCode));
        }
    }

    private void notifyConfirm(String newMobile,String messageCheckCode) {
        confirmListener.onConfirm(newMobile,messageCheckCode);
    }

    public void notifyVerifyFlag(boolean isUsable){
        log("onGetVerifyMethod() onGetVerifyMethod(): " + isUsable);
        Map<String,Object> param = new HashMap<>();
        param.put("flag",isUsable);
        callJs(blockMedia, JsonUtils.toJson(param));
    }
}
