/*
 * Hosts the payment-method selection web page in a WebViewFragment and answers its bridge requests
 * with the wallet's list of pay types. onCreate builds the page URL from the intent extras and
 * installs the fragment, which then asks this activity for its bridge and reports page readiness
 * and titles back. The bridge is created lazily in getBridge and receives the WebView in
 * onPageReady. A bridge response request and the pay-type refresh event both end in
 * refreshPayTypes, which posts the list to the page as JSON.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewProvider;
import com.nortatec.app.event.Event;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.PayTypesModel;
import com.nortatec.app.person.jsbridge.PlainWebInterface;

import java.util.List;
import java.util.Map;

/**
 * 选择支付方式
 */
@Route(path = "/person/Order/Pay")
public class PayModeSelectActivity extends BaseActivity implements
        WebViewProvider, WebBridge.ResponseListener, WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider {

    /**
     * Created on the first getBridge call and null until the fragment asks for it, so every use is
     * null-checked.
     */
    private PlainWebInterface presenter;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebFragment();
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public void onEventBus(Event event) {
        super.onEventBus(event);
        // A broadcast with this key re-fetches the pay types, so the page receives a fresh list
        // through the bridge.
        if ("EVENT_PAY_REFRESH_TYPE_LIST".equals(event.getKey())) {
            refreshPayTypes();
        }
    }

    @Override
    public WebBridge getBridge() {
        // Lazy creation returns the same instance on later calls, so the listener is registered
        // only once.
        if (null == presenter) {
            presenter = new PlainWebInterface(this, "");
            presenter.setListener(this);
        }
        return presenter;
    }

    public void initWebFragment() {
        Map<String, Object> paramMap = RouteUtils.bundleToMap(getIntent().getExtras());
        String url = getPayUrl();
        // The extras become the page parameters; if WebRoutes yields an empty URL, no fragment is
        // installed and the panel stays empty.
        url = WebRoutes.openPage(url, paramMap);
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setBridgeProvider(this);
            fragment.setListener(this);
            switchFragment(R.id.panel_web, fragment, getFragmentTag());
        }
    }

    public String getFragmentTag() {
        return PayModeSelectActivity.class.getSimpleName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
        // The bridge may not exist yet if the fragment never requested it; in that case the view
        // is only stored for getWebView.
        if (presenter != null) {
            presenter.setWebView(this.webView);
        }
    }

    @Override
    public void onTitleReceived(String s) {
        setTitle(s);
    }

    private void refreshPayTypes() {
        HttpRetrofitManager.getInstance()
                .createService(WalletApi.class)
                .queryPayTypes(new WalletCommonRequestModel())
                .enqueue(new ToastResponseCallback<List<PayTypesModel>>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, List<PayTypesModel> data) {
                        // A null list or a missing bridge sends nothing, so the page gets no reply
                        // in that case.
                        if (data != null && presenter != null) {
                            String json = JsonUtils.toJson(data);
                            presenter.sendResponse(json);
                        }

                    }
                });
    }

    @Override
    public void onGetResponse() {
        refreshPayTypes();
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    public String getPayUrl() {
        return "/pays/mode";
    }
}
