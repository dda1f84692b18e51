/*
 * Shows the /wallet/withdrawApply web page and submits the amount it sends as a cash-out
 * application. The page reaches native code through an ApplySubmitInterface, created in getBridge
 * with the route parameters as JSON. Its submit callback lands in onApplySubmit, which rejects an
 * empty amount with a toast and otherwise calls submitApply. On success, the amount and wallet
 * type are passed as route parameters to the application detail page. On either error path only
 * the loading indicator is hidden, so the user stays on this page.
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
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCashOutApplyRequestModel;
import com.nortatec.app.person.jsbridge.ApplySubmitInterface;
import com.nortatec.app.person.util.WalletUtils;

import java.util.Map;

/**
 * 提现申请页面
 */
@Route(path = "/person/Wallet/CashOutApply")
public class WalletCashOutApplyActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, ApplySubmitInterface.ApplySubmitCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Null until getBridge runs for the first time, after which the same instance is returned.
     */
    private ApplySubmitInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAgree();
    }

    private void onAgree() {
        String webUrl = WebRoutes.openPage("/wallet/withdrawApply", getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletCashOutApplyActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        if (presenter == null) {
            presenter = new ApplySubmitInterface(this, JsonUtils.toJson(getRouteParams()));
            // Registers this activity so the page's submit arrives in onApplySubmit.
            presenter.setApplySubmitCallback(this);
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
    public void onApplySubmit(String money) {
        // Only null or "" is rejected here. Any other text is passed on unchanged to the request.
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort(this, "请输入提现金额");
            return;
        }
        submitApply(money);
    }

    private void submitApply(final String money) {
        showLoading();
        WalletCashOutApplyRequestModel model = new WalletCashOutApplyRequestModel();
        model.setType(getWalletType());
        // The amount is sent as the same string the page gave, without parsing.
        model.setTranAmt(money);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .applyCashOut(model)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, Object data) {
                        hideLoading();
                        // The amount is added to the wallet-type map, so the detail page receives
                        // both values.
                        Map<String, Object> params = WalletUtils.createTypeMap(getWalletType());
                        params.put("amount", money);
                        // This path is the route of WalletCashOutApplyDetailActivity, which seeds
                        // its bridge with these parameters.
                        RouteUtils.createPostcardFromUrl(RouteParser.getInstance().appendParams("/person/Wallet/CashOutApplyDetail", params))
                                .navigation(WalletCashOutApplyActivity.this);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // Errors only end the loading state; the apply page stays open for another
                        // attempt.
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, Object data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }
}
