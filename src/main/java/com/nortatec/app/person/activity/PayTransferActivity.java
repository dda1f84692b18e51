/*
 * Shows the transfer web page and, when the page asks through the bridge, sends a transfer SMS
 * using the mobile number and sequence taken from the intent extras. initTransfer builds the
 * request model and the fragment in onCreate. The fragment then obtains the bridge from getBridge
 * and hands over its WebView in onPageReady. sendSms answers the page with an empty response
 * whenever no SMS is sent or the request fails, while a successful send only shows a toast.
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
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.PayTransferSendSMSRequestModel;

import java.util.Map;

/**
 * 转账页面处理
 */
@Route(path = "/person/Transfer/Pay")
public class PayTransferActivity extends BaseActivity implements
        WebBridge.ResponseListener, WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider {

    /**
     * Filled once in initTransfer from the route extras; fields whose extras are absent are left
     * unset.
     */
    private PayTransferSendSMSRequestModel transferRequest;
    private WebBridge presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTransfer();
    }

    private void initTransfer() {
        Map<String, Object> paramMap = RouteUtils.bundleToMap(getIntent().getExtras());
        transferRequest = new PayTransferSendSMSRequestModel();
        // Values of any type are converted with toString; a missing key leaves the field unset
        // rather than storing the text null.
        Object mobileValue = paramMap.get("mobile");
        if (mobileValue != null) {
            transferRequest.setMobile(mobileValue.toString());
        }
        Object uniqueSequenceValue = paramMap.get("uniqueSequence");
        if (uniqueSequenceValue != null) {
            transferRequest.setUniqueSequence(uniqueSequenceValue.toString());
        }
        String url = "/pays/transfer";
        // The same extras map is forwarded as page parameters; an empty resolved URL means no page
        // is shown.
        url = WebRoutes.openPage(url, paramMap);
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setListener(this);
            fragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, fragment, PayTransferActivity.class.getSimpleName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onPageReady(WebView webView) {
        // Before getBridge has run there is no bridge to attach the view to, and nothing else in
        // this class keeps the view.
        if (presenter != null) {
            presenter.setWebView(webView);
        }
    }

    @Override
    public void onTitleReceived(String s) {
        setTitle(s);
    }

    @Override
    public void onGetResponse() {
        sendSms();
    }

    private void sendSms() {
        // The request is sent only when checkParams returns false; otherwise the page is answered
        // at once with an empty response instead of waiting.
        if (transferRequest != null && !transferRequest.checkParams()) {
            HttpRetrofitManager.getInstance()
                    .createService(WalletApi.class)
                    .sendTransferSms(transferRequest)
                    .enqueue(new ToastResponseCallback<Object>(this) {
                        @Override
                        protected void onSuccess(@NonNull Context context, String msg, Object data) {
                            // Success sends nothing back through the bridge; only the error paths
                            // and the skipped case call notifyPresenter.
                            ToastUtil.showShort(PayTransferActivity.this, "短信发送成功！");

                        }

                        @Override
                        protected void showError(@NonNull Context context, String msg) {
                            // Both error overrides keep the base callback's handling and then
                            // release the page with an empty response.
                            super.showError(context, msg);
                            notifyPresenter();
                        }

                        @Override
                        protected void showBusinessError(@NonNull Context context, int code, String msg,
                                                         Object data, boolean displayTip, boolean displayAlert) {
                            super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                            notifyPresenter();
                        }
                    });
        } else {
            notifyPresenter();
        }
    }

    /**
     * Does nothing if the bridge was never created.
     */
    private void notifyPresenter() {
        if (presenter != null) {
            presenter.sendResponse("");
        }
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
