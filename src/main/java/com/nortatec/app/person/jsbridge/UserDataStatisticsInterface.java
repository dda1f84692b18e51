/*
 * Bridge that loads user behaviour statistics and sends them both to the page and to an optional
 * native ResultCallback. JD_GetUserDataStatistics stores the JavaScript callback name and starts a
 * request, and refresh repeats it later. Each request registers this bridge as the single listener
 * on the shared UserBehaviourManager, so the bridge that requested last receives the results.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.callback.ResultCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.person.oss.UserBehaviourManager;

public class UserDataStatisticsInterface extends WebBridge {

    private String block;
    private ResultCallback<String> resultCallback;

    public void setResultCallback(ResultCallback<String> callback) {
        this.resultCallback = callback;
    }

    public UserDataStatisticsInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_GetUserDataStatistics(String callback) {
        log("JD_GetUserDataStatistics() text: " + callback);

        // This replaces any previous name. If filterBlock yields an empty name, notifyResponse
        // returns without a request.
        block = WebViewUtils.filterBlock(callback);
        notifyResponse();
    }

    /**
     * Same as notifyResponse, under the name the user centre calls.
     */
    public void refresh() {
        notifyResponse();
    }

    public void notifyResponse() {
        Logger.logObject("UserCenterJavascriptInterface --> 加载UserBehaviourStatistics");
        // Nothing is requested until a page has supplied a callback name. A refresh made before
        // JD_GetUserDataStatistics does nothing.
        if (getWebView() == null || TextUtils.isEmpty(block)) {
            return;
        }

        UserBehaviourManager manager = UserBehaviourManager.getInstance();
        // This replaces the manager's only listener, so a result reaches whichever bridge
        // registered last.
        manager.setListener((status, statistics) -> onStatisticsResult(status, statistics));
        manager.reportUserBehaviour();
    }

    private void onStatisticsResult(int status, String statistics) {
        // The manager reports 200 on success, -1 on a transport error and the server's code on a
        // business error. Only 200 counts as success.
        boolean success = (status == 200);

        if (success && getWebView() != null && !TextUtils.isEmpty(block)) {
            // 返回给前端
            callJs(block, statistics);
        }

        // 返回给外部
        if (resultCallback != null) {
            // The native callback is told about every outcome. For example, a network error gives
            // (false, error text, -1), and the page is not called.
            resultCallback.onResult(success, statistics, status);
        }
    }
}
