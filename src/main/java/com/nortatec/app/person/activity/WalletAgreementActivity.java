/*
 * Shows the wallet agreement web page in a WebViewFragment and reacts to the page's agree action
 * by applying for a wallet account. The fragment asks this activity for its JS bridge; getBridge
 * lazily creates one AgreeInterface seeded with the route parameters as JSON and wires its agree
 * callback back here. onAgree sends the application for the current wallet type; on success it
 * marks the account open in WalletManager preferences, opens the wallet home with the same route
 * parameters and closes this page, while on failure the loading indicator is hidden and the page
 * stays.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletAccountApplicationRequestModel;
import com.nortatec.app.person.http.model.response.WalletAccountInfoModel;
import com.nortatec.app.person.jsbridge.AgreeInterface;
import com.nortatec.app.person.wallet2.WalletManager;

/**
 * 钱包协议页: agreeing opens the wallet account, then the wallet home is shown.
 */
@Route(path = RouterPaths.WALLET_AGREEMENT)
public class WalletAgreementActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, AgreeInterface.AgreeCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    private AgreeInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String webUrl = WebRoutes.openPage(WebRoutes.WALLET_AGREEMENT_PATH, getRouteParams());
        // An empty URL adds no fragment, so the panel stays empty and no bridge is requested.
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            // Set before the fragment is attached so it can fetch its bridge from this activity.
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletAgreementActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        // Created once and reused, so repeated bridge requests share one AgreeInterface and one
        // listener registration.
        if (presenter == null) {
            presenter = new AgreeInterface(this, JsonUtils.toJson(getRouteParams()));
            presenter.setListener(this);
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

    @Override
    public void onAgree() {
        // The loading indicator stays until one of the three result callbacks below hides it.
        showLoading();
        WalletAccountApplicationRequestModel model = new WalletAccountApplicationRequestModel();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .applyAccount(model)
                .enqueue(new ToastResponseCallback<WalletAccountInfoModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, WalletAccountInfoModel data) {
                        hideLoading();
                        // The local flag is set only after the server accepts the application.
                        WalletManager.getPreferences().setAccountOpen();
                        // The parameters this page was opened with are appended to WALLET_MAIN, so
                        // the wallet home receives the same values.
                        RouteUtils.createPostcardFromUrl(RouteParser.getInstance().appendParams(RouterPaths.WALLET_MAIN,
                                getRouteParams())).navigation(WalletAgreementActivity.this);
                        // Finished so that going back from the wallet home does not return to the
                        // agreement.
                        finish();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        // Base handling runs first, then loading is hidden, leaving the user on
                        // the page to agree again.
                        super.showError(context, error);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletAccountInfoModel data,
                                                     boolean displayTip, boolean displayAlert) {
                        // Business errors take the same path: base handling, then loading hidden,
                        // page kept open.
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }
}
