/*
 * Shows the /wallet/withdrawSuccess web page and gives it a WalletIndexInterface bridge seeded
 * with this activity's route parameters as JSON. It makes no network calls, so all data it hands
 * the page comes from those parameters. The title the page reports becomes the activity title.
 */
package com.nortatec.app.person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.jsbridge.WalletIndexInterface;

/**
 * 提现详情页
 */
@Route(path = "/person/Wallet/CashOutAccountDetail")
public class WalletCashOutAccountDetailActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Null until the first getBridge call.
     */
    private WalletIndexInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAgree();
    }

    private void onAgree() {
        String webUrl = WebRoutes.openPage("/wallet/withdrawSuccess", getRouteParams());
        // With an empty URL no fragment is attached and the panel stays blank.
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletCashOutAccountDetailActivity.class.getSimpleName());
        }
    }

    /**
     * getRouteParams() is serialized to JSON once, on the first request. Later calls return the
     * same bridge holding that snapshot.
     */
    @Override
    public WebBridge getBridge() {
        if (presenter == null) {
            presenter = new WalletIndexInterface(this, JsonUtils.toJson(getRouteParams()));
        }
        return presenter;
    }

    @Override
    public void onPageReady(WebView webView) {

    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }
}
