/*
 * Places a WebViewFragment for the fixed publish URL in panel_web and registers itself as the
 * fragment's bridge provider; onTitleReceived copies the page title to the activity.
 */
package com.nortatec.app.auction.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.helper.AuctionUrls;
import com.nortatec.app.auction.jsbridge.PublishResultJsBridge;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;

/**
 * 发布结果: the publish web page shown after a lot is submitted; the page's JD_PublishResult
 * returns to my auctions.
 */
@Route(path = "/auction/AuctionManage/Publish")
public class AuctionPublishActivity extends BaseActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider {

    private PublishResultJsBridge bridge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is fixed, and no lot data goes into it.
        WebViewFragment fragment = WebViewFragment.newInstance(AuctionUrls.PUBLISH_URL);
        fragment.setBridgeProvider(this);
        switchFragment(R.id.panel_web, fragment, AuctionPublishActivity.class.getSimpleName());
    }

    @Override
    public WebBridge getBridge() {
        if (bridge == null) {
            // Created once and reused. It gets an empty data string, unlike the detail page's
            // bridge, which gets the lot id as JSON.
            bridge = new PublishResultJsBridge(this, "");
        }
        return bridge;
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    public void onPageReady(WebView webView) {
    }
}
