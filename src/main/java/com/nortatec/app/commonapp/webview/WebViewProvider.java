package com.nortatec.app.commonapp.webview;

import android.webkit.WebView;

/**
 * 包含 WebView 的容器实现此接口，以便 WebView 相关辅助类能够调用此方法获取 WebView
 * @see WebViewActivity 已实现此接口
 */
public interface WebViewProvider {
    WebView getWebView();
}
