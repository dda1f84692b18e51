/*
 * Hosts the /wallet/index web page inside a pull-to-refresh layout and feeds it purse data fetched
 * from WalletApi. The page reaches native code through a RouteInterface bridge that getBridge
 * creates lazily. When the bridge's response listener fires, onGetResponse calls loadPurse. A
 * successful query stores the purse and sends it back to the page as JSON. The stored purse is
 * shared state: onAgree reads its remark for a dialog, and onRoute reads its mobile to fill in
 * missing route parameters.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.widget.ViewClick;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.WalletPurseModel;
import com.nortatec.app.person.jsbridge.RouteInterface;
import com.nortatec.app.person.util.WalletUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Three of the callback interfaces below (response, route and reasons) are registered on the
 * RouteInterface built in getBridge.
 */
@Route(path = "/person/WalletBusiness/Main")
public class WalletBusinessMainActivity extends BaseWalletActivity implements WebBridge.ResponseListener,
        WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider, RouteInterface.RouteCallback,
        RouteInterface.ReasonsCallback {

    @Override
    protected int getLayoutId() {
        // The layout must provide refresh_layout and panel_web, which initView looks up.
        return R.layout.activity_web_view_refresh;
    }

    /**
     * Null until getBridge runs. onRefreshRequested and the loadPurse success path both check it
     * before use.
     */
    private RouteInterface presenter;
    /**
     * Holds the last purse returned by loadPurse and is null until the first successful query.
     * onAgree and onRoute both guard against that null.
     */
    private WalletPurseModel purse;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        setupAppBar(R.string.wallet_detailed);
        // The right-hand app bar view opens the transaction list through onRetryClick.
        getRightInfoView().setOnClickListener((ViewClick.OnViewClickListener) view -> onRetryClick(view));
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        // Only pull-to-refresh is used here, because the page shows one purse and there is nothing
        // to page through.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                onRefreshRequested(refreshLayout);
            }
        });
        // When WebRoutes gives an empty URL, no fragment is attached and presenter stays null.
        // onRefreshRequested copes with that by only ending the refresh.
        String webUrl = WebRoutes.openPage("/wallet/index", getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            // Lets the fragment obtain the RouteInterface from getBridge.
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletMainActivity.class.getSimpleName());
        }
    }

    private void onRetryClick(View view) {
        // Passes the wallet type as route parameters, so the list opens for the same wallet as
        // this page.
        RouteUtils.createPostcardFromUrl(RouteParser.getInstance().appendParams("/person/Wallet/DetailedList",
                WalletUtils.createTypeMap(getWalletType()))).navigation(this);
    }

    /**
     * A reload goes through the bridge only after getBridge has created it. Before that,
     * refreshLayout.finishRefresh() is called instead.
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        if (presenter != null) {
            presenter.reload();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public WebBridge getBridge() {
        if (presenter == null) {
            // All three callbacks are registered before the bridge is returned, so they are in
            // place before the page can use it.
            presenter = new RouteInterface(this);
            presenter.setListener(this);
            presenter.setReasonsCallback(this);
            presenter.setRouteCallback(this);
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
        // Shows no dialog when no purse has loaded yet or when its remark is empty.
        if (purse != null && !TextUtils.isEmpty(purse.getRemark())) {
            // Title and message are built as HTML so they can carry font colours. The remark is
            // concatenated into the message markup.
            new androidx.appcompat.app.AlertDialog.Builder(this)
                    .setTitle(Html.fromHtml("<font color='#333333'>审核结果</font>"))
                    .setMessage(Html.fromHtml("<font color='#6D6D6D'>原因：" + purse.getRemark() + "</font>"))
                    .setPositiveButton(R.string.know, null)
                    .show();
        }
    }

    @Override
    public void onRoute(RouteInfo routeInfo) {
        Map<String, Object> params = routeInfo.getParams();
        // A route without params gets a new map attached to it, so the mobile entry added below
        // reaches navigation.
        if (params == null) {
            params = new HashMap<>();
            routeInfo.setParams(params);
        }
        // A mobile already supplied by the page is kept. Otherwise the purse's mobile is used, or
        // an empty string if the purse has not loaded yet.
        if (!params.containsKey("mobile")) {
            String mobile = "";
            if (purse != null) {
                mobile = purse.getMobile();
            }
            params.put("mobile", mobile);
        }
        RouteUtils.navigate(this, routeInfo);
    }

    @Override
    public void onGetResponse() {
        loadPurse();
    }

    private void loadPurse() {
        WalletCommonRequestModel model = new WalletCommonRequestModel();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance()
                .createService(WalletApi.class)
                .queryPurse(model)
                .enqueue(new ToastResponseCallback<WalletPurseModel>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, WalletPurseModel model) {
                        // Ends a pending pull-to-refresh as successful. Both error paths below
                        // pass false instead.
                        setRefreshEnabled(true);
                        purse = model;
                        if (presenter != null) {
                            // The whole purse model goes to the page as a single JSON string.
                            presenter.sendResponse(JsonUtils.toJson(model));
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        setRefreshEnabled(false);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletPurseModel model,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, model, displayTip, displayAlert);
                        setRefreshEnabled(false);
                    }
                });
    }

    private void setRefreshEnabled(boolean enabled) {
        // Only ends the pull-to-refresh animation, passing enabled as its success flag. It does
        // not switch refreshing on or off.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(enabled);
        }
    }
}
