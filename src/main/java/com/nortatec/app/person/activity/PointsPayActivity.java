/*
 * Hosts the payment page at /pays/split, with a toolbar button that asks the page to reload and
 * keyboard show and hide notices forwarded to the page. loadPayPage installs the WebViewFragment,
 * which fetches the bridge from getBridge and passes its WebView to onPageReady. Bridge response
 * requests trigger a wallet pay-types query whose result is sent back as JSON. The WebCallback
 * methods only show a toast for success, failure or a pending payment.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebCallback;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewProvider;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.PayTypesModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分支付
 */
@Route(path = "/person/Points/Pay")
public class PointsPayActivity extends BaseActivity implements View.OnClickListener,
        WebViewProvider, WebBridge.ResponseListener, WebCallback, WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider {

    /**
     * Created lazily by getBridge and null until the fragment requests it.
     */
    private WebBridge presenter;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right toolbar view is wired to onClick here, before the page loads, so a tap can
        // arrive while webView is still null.
        setRightImage(R.drawable.order_plot);
        getRightInfoView().setOnClickListener(this);
        loadPayPage();
    }

    private void loadPayPage() {
        Map<String, Object> paramMap = RouteUtils.bundleToMap(getIntent().getExtras());
        String url = "/pays/split";
        // Intent extras are forwarded as page parameters; an empty result leaves the panel without
        // a fragment.
        url = WebRoutes.openPage(url, paramMap);
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setBridgeProvider(this);
            fragment.setListener(this);
            switchFragment(R.id.panel_web, fragment, PointsPayActivity.class.getSimpleName());
        }
    }

    @Override
    public void onPageReady(WebView webView) {
        if (presenter != null) {
            presenter.setWebView(webView);
        }
        // Stored even when no bridge exists, so reload and keyboard messages can still reach the
        // page.
        this.webView = webView;
    }

    @Override
    public void onTitleReceived(String s) {
        setTitle(s);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onClick(View view) {
        // Only taps on the info view act, and only after the page is ready; the page is told to
        // reload through a JS message rather than by reloading the WebView.
        if (view.getId() == R.id.tv_info && webView != null) {
            WebViewUtils.sendCommonJs(webView, "JD_Reload", "");
        }
    }

    @Override
    protected void onStateChanged(boolean show, int keyHeight) {
        super.onStateChanged(show, keyHeight);
        Map<String, String> data = new HashMap<>();
        // The keyboard height arrives in pixels and is converted with DimenUtils.px2sp; the same
        // payload goes with both the open and the close message.
        data.put("height", String.valueOf(DimenUtils.px2sp(this, keyHeight)));
        if (show) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(data));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(data));
        }
    }

    @Override
    public void invokeCallback(String params, Object data) {
        // These result callbacks from the web layer only show a toast; none of them closes the
        // activity or refreshes the pay types.
        ToastUtil.showLong(this, "支付成功");
    }

    @Override
    public void onResult(String params) {
        ToastUtil.showLong(this, "支付失败");
    }

    @Override
    public void onFailure(String params) {
        ToastUtil.showLong(this, "支付处理中，刷新页面查看结果。");
    }

    private void refreshPayTypes() {
        HttpRetrofitManager.getInstance()
                .createService(WalletApi.class)
                .queryPayTypes(new WalletCommonRequestModel())
                .enqueue(new ToastResponseCallback<List<PayTypesModel>>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, List<PayTypesModel> data) {
                        // Nothing is sent when the list is null or the bridge is missing, leaving
                        // the page's request unanswered.
                        if (data != null && presenter != null) {
                            presenter.sendResponse(JsonUtils.toJson(data));
                        }

                    }
                });
    }

    @Override
    public void onGetResponse() {
        refreshPayTypes();
    }

    @Override
    public WebBridge getBridge() {
        if (presenter == null) {
            presenter = new WebBridge(this, "");
            presenter.setListener(this);
        }
        return presenter;
    }
}
