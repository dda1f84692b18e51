/*
 * Shows a page from a URL in the WebView supplied by BaseWebFragment, with no JavaScript bridge
 * attached. The URL is read from the fragment arguments in onCreate. Once the view exists,
 * onViewCreated configures the WebView, hands it to the HtmlPageListener and only then loads the
 * URL, so the listener can adjust the view before loading starts. Page titles reach the same
 * listener through the chrome client.
 */
package com.nortatec.app.commonapp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.base.BaseWebFragment;

/**
 * 加载html的WebView
 */

@Route(path = "/common/WebHtml/Page")
public class HtmlFragment extends BaseWebFragment {
    /**
     * Read from the "url" argument and stays null for a fragment built with create().
     */
    private String url;

    /**
     * Receives the ready WebView and page titles; set by setListener or replaced in onAttach.
     */
    private HtmlPageListener listener;
    public void setListener(HtmlPageListener listener) {
        this.listener = listener;
    }

    public static HtmlFragment newInstance(String url) {
        HtmlFragment fragment = new HtmlFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fragment without arguments, so url stays null and loadUrl skips loading.
     */
    public static HtmlFragment create() {
        HtmlFragment fragment = new HtmlFragment();
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host context implements HtmlPageListener, it replaces any listener given to
        // setListener before the fragment was attached.
        if (context instanceof HtmlPageListener) {
            listener = (HtmlPageListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // getString with a default returns "" when the key is missing or mapped to null, so
            // url is then empty rather than null.
            url = getArguments().getString("url", "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Order matters: the WebView is configured before the listener sees it, and the listener
        // runs before loadUrl, so anything it sets applies to the first load.
        configureWebView();
        notifyListener();
        this.loadUrl();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onWebViewReady(getWebView());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebView webView = getWebView();
        // 背景设为透明,由外部控制主题背景
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setBackgroundColor(0);

        // 关闭安全浏览
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }

        // 支持 javaScript
        settings.setJavaScriptEnabled(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 调整应用以适应屏幕大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //禁用缩放
        settings.setSupportZoom(false);
        //隐藏缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        //设置JS可以直接打开窗口，如window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 设置html默认的文本编码
        settings.setDefaultTextEncodingName("utf-8");

        // 设置webChromeClient
        webView.setWebChromeClient(new BaseWebChromeClient(getContext()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 接收web的title,处理WebView中html的标题展示
                if (HtmlFragment.this.listener != null) {
                    HtmlFragment.this.listener.onTitleReceived(title);
                }
            }
        });
    }

    private void loadUrl() {
        Logger.logObject("WebViewFragment --> loadUrl: " + url);
        // Skips the load for a null or empty url, so a fragment from create() shows nothing.
        if (getWebView() != null && !TextUtils.isEmpty(url)) {
            getWebView().loadUrl(url);
        }
    }

    /**
     * Implemented by the host context or passed to setListener; implementers only need onPageReady
     * and onTitleReceived.
     */
    public interface HtmlPageListener {
        void onTitleReceived(String title);

        void onPageReady(WebView webView);

        /**
         * The name HtmlFragment calls; hands on to onPageReady.
         */
        default void onWebViewReady(WebView webView) {
            onPageReady(webView);
        }
    }
}
