/*
 * Shows the /wallet/statementDetail web page for one transaction and fills it with that
 * transaction's detail from WalletApi. Instead of supplying its own bridge, it keeps the fragment
 * and registers itself as listener on the fragment's bridge once onPageReady fires. onGetResponse
 * then reads the id route parameter, normalizes it, and calls loadDetail. loadDetail sends the
 * fetched model to the page as JSON. Without an id no request is made.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletBalanceDetailRequestModel;
import com.nortatec.app.person.http.model.response.WalletBalanceDetailedModel;

import java.util.Map;

/**
 * 交易详情
 */
@Route(path = "/person/Wallet/DetailedDetail")
public class WalletDetailedDetailActivity extends BaseWalletActivity implements WebBridge.ResponseListener,
        WebViewFragment.WebPageListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Set only when the URL is non-empty. onPageReady and the success callback skip their bridge
     * calls while it is null.
     */
    private WebViewFragment webFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAgree();
    }

    private void onAgree() {
        String webUrl = WebRoutes.openPage("/wallet/statementDetail", getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            webFragment = WebViewFragment.newInstance(webUrl);
            switchFragment(R.id.panel_web, webFragment, WalletDetailedDetailActivity.class.getSimpleName());
        }
    }

    @Override
    public void onPageReady(WebView webView) {
        if (webFragment != null) {
            // Hooks onGetResponse to the fragment's own bridge, since this activity provides none.
            webFragment.getBridge().setListener(this);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    public void onGetResponse() {
        Map<String, Object> params = getRouteParams();
        // Without an id parameter nothing is loaded, and the page gets no response.
        if (params != null && params.containsKey("id")) {
            // The id parameter must be a String or this cast throws. It is normalized before
            // becoming the request id.
            String id = StringUtils2.normalize((String) params.get("id"));
            loadDetail(id);
        }
    }

    private void loadDetail(@NonNull String id) {
        // Each of the three outcomes below hides the loading indicator again.
        showLoading();
        WalletBalanceDetailRequestModel model = new WalletBalanceDetailRequestModel();
        model.setType(getWalletType());
        model.setId(id);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .getBalanceDetail(model)
                .enqueue(new ToastResponseCallback<WalletBalanceDetailedModel>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, WalletBalanceDetailedModel model) {
                        hideLoading();
                        if (webFragment != null) {
                            // The detail model goes to the page as one JSON string.
                            webFragment.getBridge().sendResponse(JsonUtils.toJson(model));
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletBalanceDetailedModel model,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, model, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }
}
