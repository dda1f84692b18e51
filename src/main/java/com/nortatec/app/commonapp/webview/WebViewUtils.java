/*
 * Runs JavaScript functions in a WebView by building javascript:name(params) strings, either as
 * plain global calls through callJs or on the JDApp object through sendCommonJs. The named senders
 * wrap these two with fixed function names such as JD_PayResult or JD_Reload.
 */
package com.nortatec.app.commonapp.webview;

import android.os.Handler;
import android.webkit.WebView;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.UrlUtils;

/**
 * javaScript 工具类
 */

public class WebViewUtils {
    private static String JS_PREFIX = "javascript:";// 格式
    /**
     * Calls built with this prefix reach functions on the page's JDApp object, e.g.
     * javascript:JDApp.JD_Reload().
     */
    private static String COMMON_PREFIX = JS_PREFIX + "JDApp.";

    private static void log(String message) {
        Logger.logObject("WebViewUtils --> " + message);
    }

    /**
     * 发送js方法
     *
     * @param webView    webView
     * @param methodName js方法名称
     * @param params     js方法参数
     */
    public static void callJs(final WebView webView, final String methodName, final String params) {
        // A null WebView is ignored without any log.
        if (webView != null) {
            log("sendJS() --> methodName: " + methodName + "  params: " + params);
            // getHandler is null while the view is not attached to a window; the script then runs
            // directly on the calling thread, otherwise it is posted to the view's thread.
            Handler handler = webView.getHandler();
            if (handler == null) {
                // params is pasted unquoted between the parentheses, so it must already be a
                // JavaScript expression: params 'ok' runs JD_PayResult('ok'), while "" calls the
                // function with no arguments.
                webView.evaluateJavascript(JS_PREFIX + methodName + "(" + params + ")", null);
            }
            else {
                handler.post(() -> evaluateJs(webView, methodName, params));
            }
        }
    }

    private static void evaluateJs(WebView webView, String methodName, String params) {
        webView.evaluateJavascript(JS_PREFIX + methodName + "(" + params + ")", null);
    }

    /**
     * 发送js方法
     *
     * @param webView    webView
     * @param methodName js方法名称
     * @param params     js方法参数
     */
    public static void sendCommonJs(final WebView webView, final String methodName, final String params) {
        if (webView != null) {
            log("sendCommonJS() --> methodName: " + methodName + "  params: " + params);
            Handler handler = webView.getHandler();
            if (handler == null) {
                webView.evaluateJavascript(COMMON_PREFIX + methodName + "(" + params + ")", null);
            }
            else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(COMMON_PREFIX + methodName + "(" + params + ")", null);
                    }
                });
            }
        }
    }

    /**
     * Delegates to UrlUtils.filter with the key "block"; what gets removed is decided there.
     */
    public static String filterBlock(String url) {
        return UrlUtils.filter(url, "block");
    }

    /**
     * 发送支付结果
     *
     * @param webView webView
     * @param result  支付结果
     */
    public static void sendPayResult(WebView webView, String result) {
        // result is inserted raw, so a text result must arrive already quoted.
        callJs(webView, "JD_PayResult", result);
    }

    /**
     * 发送选择省市区结果
     *
     * @param webView       webView
     * @param selectData 发送选择省市区信息
     */
    public static void sendSelectRegion(WebView webView, String selectData) {
        callJs(webView, "JD_SelectRegion", selectData);
    }

    /**
     * 发送底部导航编辑消息
     */
    public static void sendAppNavEdit(WebView webView, String js) {
        sendCommonJs(webView, "JD_AppNavEdit", js);
    }

    /**
     * 发送底部导航保存消息
     */
    public static void sendAppNavSave(WebView webView, String js) {
        sendCommonJs(webView, "JD_AppNavSave", js);
    }

    /**
     * 通知页面刷新
     */
    public static void sendReload(WebView webView) {
        sendCommonJs(webView, "JD_Reload", "");
    }
}
