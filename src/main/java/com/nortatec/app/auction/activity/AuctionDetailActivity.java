/*
 * Places a WebViewFragment in panel_web that loads the detail URL with the lot id appended, and
 * registers itself as the fragment's bridge provider; onTitleReceived copies each page title to
 * the activity. getPageParams builds a fresh one-entry map on every call, used once for the URL
 * and once, as JSON, for the bridge.
 */
package com.nortatec.app.auction.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.helper.AuctionUrls;
import com.nortatec.app.auction.jsbridge.AuctionDetailJsBridge;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍品详情: the detail web page of the lot in extra "auctionId"; its bridge shares the lot.
 */
@Route(path = "/auction/Auction/Detail")
public class AuctionDetailActivity extends BaseActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider {

    private AuctionDetailJsBridge bridge;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RouteParser appends the auctionId entry to the detail URL before the fragment is
        // created.
        WebViewFragment fragment = WebViewFragment.newInstance(
                RouteParser.getInstance().appendParams(AuctionUrls.DETAILS_URL, getPageParams()));
        fragment.setBridgeProvider(this);
        switchFragment(R.id.panel_web, fragment, AuctionDetailActivity.class.getSimpleName());
    }

    private Map<String, String> getPageParams() {
        Map<String, String> params = new HashMap<>();
        // A missing extra puts a null value in the map, which HashMap accepts.
        params.put("auctionId", getIntent().getStringExtra("auctionId"));
        return params;
    }

    /**
     * The bridge gets {"auctionId": …}, which JD_Share reads as the shared object's id.
     */
    @Override
    public WebBridge getBridge() {
        // Built on the first request and reused after that, so later calls return the same bridge.
        if (bridge == null) {
            bridge = new AuctionDetailJsBridge(this, JsonUtils.toJson(getPageParams()));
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
