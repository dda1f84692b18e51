/*
 * Loads a URL or local file in the BaseWebFragment's WebView and exposes a WebBridge to the page
 * as the JavaScript object AndroidNative. onCreate reads url and data from the arguments.
 * onViewCreated configures the WebView, creating the bridge or taking it from a BridgeProvider,
 * then tells the WebPageListener. It then loads the URL after buildUrl has swapped in special
 * query values and, for http(s) pages, added inApp=2. From the second onResume on, the page is
 * asked to reload through JDApp.JD_Reload.
 */
package com.nortatec.app.commonapp.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.base.BaseWebFragment;

/**
 * 加载URL的WebView
 * 需要初始化url
 * 支持JSBridge
 */

@Route(path = "/common/WebView/Page")
public class WebViewFragment extends BaseWebFragment {
    /**
     * Passed to the WebBridge constructor and unused when a BridgeProvider supplies the bridge.
     */
    protected String data;
    protected String url;

    /**
     * 是否已经onResume过，再次onResume时通知网页刷新
     */
    private boolean pageResumed = false;

    /**
     * Must be set before onViewCreated, since configureWebView reads it once; WebViewBottomDialog
     * sets it to inject its own bridge.
     */
    private BridgeProvider bridgeProvider;
    /**
     * Null until configureWebView runs, so getBridge returns null before the view is created.
     */
    private WebBridge bridge;
    private WebPageListener listener;

    public void setListener(WebPageListener listener) {
        this.listener = listener;
    }

    public void setBridgeProvider(BridgeProvider provider) {
        this.bridgeProvider = provider;
    }

    public WebBridge getBridge() {
        return bridge;
    }

    public static WebViewFragment newInstanceWithData(String url, String data) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only a page the activity hosts itself reports to it; a page inside another fragment
        // (e.g. the bottom web dialog) would otherwise take over the activity's WebView.
        if (getParentFragment() == null && context instanceof WebPageListener) {
            listener = (WebPageListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            data = getArguments().getString("data", "");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // configureWebView must run first because it creates the bridge and the clients that the
        // listener and the page then use.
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

        // 调整应用以适应屏幕大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        //禁用缩放
        settings.setSupportZoom(false);
        //隐藏缩放控件
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);

        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //设置JS可以直接打开窗口，如window.open()
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 设置html默认的文本编码
        settings.setDefaultTextEncodingName("utf-8");

        // 动态注册供JS调用的JavaBean
        if (bridgeProvider == null) {
            bridge = new WebBridge(getContext(), data);
        }
        else {
            bridge = bridgeProvider.getBridge();
        }
        bridge.setWebView(webView);
        // Pages call the bridge's JavascriptInterface methods through the global name
        // AndroidNative.
        webView.addJavascriptInterface(bridge, "AndroidNative");

        // 设置webChromeClient
        webView.setWebChromeClient(new BaseWebChromeClient(getContext()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // 接收web的title,处理WebView中html的标题展示
                if (WebViewFragment.this.listener != null) {
                    WebViewFragment.this.listener.onTitleReceived(title);
                }
            }
        });
        // 设置webClient
        webView.setWebViewClient(new BaseWebViewClient());
    }

    private void loadUrl() {
        String loadUrl = buildUrl(url);
        Logger.logObject("WebViewFragment --> loadUrl: " + loadUrl);
        if (getWebView() != null) {
            getWebView().loadUrl(loadUrl);
        }
    }

    /**
     * 在请求携带特定查询key时，获取真实值
     */
    private String buildUrl(String url) {
        // The URL's own query and the query inside its fragment (the part after #) are each
        // rebuilt key by key. Each value becomes RouteParser's special value for that key, and the
        // original value is kept only when that lookup throws Resources.NotFoundException. Keys
        // come as a set, so a repeated key keeps one entry: a=1&a=2 becomes a=1 when the lookup
        // throws.
        url = toFileUrl(url);

        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            try {
                builder.appendQueryParameter(key, RouteParser.getInstance().getSpecialParam(key));
            } catch (Resources.NotFoundException e) {
                builder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }

        String fragment = uri.getFragment();
        fragment = fragment == null ? "" : fragment;
        Uri partUri = Uri.parse(fragment);
        Uri.Builder partBuilder = partUri.buildUpon();
        partBuilder.clearQuery();

        for (String key : partUri.getQueryParameterNames()) {
            try {
                partBuilder.appendQueryParameter(key, RouteParser.getInstance().getSpecialParam(key));
            } catch (Resources.NotFoundException e) {
                partBuilder.appendQueryParameter(key, partUri.getQueryParameter(key));
            }
        }

        Uri.Builder appendBuilder = TextUtils.isEmpty(fragment) ? builder : partBuilder;
        appendAppFlag(appendBuilder, uri.getScheme());
        // Set as already encoded so the rebuilt fragment's ?, = and & are not escaped a second
        // time.
        builder.encodedFragment(partBuilder.build().toString());
        return builder.build().toString();
    }

    /**
     * 将本地文件路径转成 file:// 格式
     */
    private String toFileUrl(String url) {
        if (null != url && !url.startsWith("http") && !url.startsWith("file://")) {
            url = "file://" + url;
        }
        return url;
    }

    private void appendAppFlag(Uri.Builder builder, String scheme) {
        if (scheme != null && scheme.toLowerCase().startsWith("http")) {
            builder.appendQueryParameter("inApp", "2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; each later one, e.g. on returning from another
        // activity, runs JDApp.JD_Reload() in the page.
        if (pageResumed) {
            WebViewUtils.sendCommonJs(getWebView(), "JD_Reload", "");
        }
        pageResumed = true;
    }

    public interface WebPageListener {
        void onTitleReceived(String title);

        void onPageReady(WebView webView);

        /**
         * The name notifyListener calls; the pages take it as onPageReady.
         */
        default void onWebViewReady(WebView webView) {
            onPageReady(webView);
        }
    }

    /**
     * Lets a host such as WebViewBottomDialog supply its own WebBridge subclass in place of the
     * default one.
     */
    public interface BridgeProvider {
        WebBridge getBridge();
    }
}
