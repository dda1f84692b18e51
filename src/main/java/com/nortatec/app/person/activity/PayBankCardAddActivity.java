/*
 * Binds a bank card through a web form shown in an HtmlFragment. A bind request to WalletApi
 * returns the form's post URL and fields. The form is posted into the WebView once both the
 * WebView and the response exist, and pendingBindData holds a response that comes first. A
 * WebViewClient watches the page's requests; when the card flow reaches the return host, it asks
 * the payment type list to refresh and closes the screen.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.HtmlFragment;
import com.nortatec.app.event.Event;
import com.nortatec.app.event.EventBusHelper;
import com.nortatec.app.person.R;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.PayBindBankCardModel;

/**
 * 绑卡
 */
@Route(path = "/person/Bind/Card")
public class PayBankCardAddActivity extends BaseActivity implements HtmlFragment.HtmlPageListener {

    /**
     * Set in onPageReady. If the bind response arrives before then, loadBindUrl keeps it for onPageReady.
     */
    private WebView webView;

    /**
     * Holds a bind response that is waiting for the WebView. onPageReady clears it when handing it
     * to loadBindUrl, so the form is posted only once.
     */
    private PayBindBankCardModel pendingBindData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page and the bind request start together. The bind form is loaded once both the page
        // is ready and the response has returned.
        loadBankCardPage();
        requestBindCard();
    }

    private void loadBankCardPage() {
        HtmlFragment htmlFragment = HtmlFragment.create();
        switchFragment(R.id.panel_web, htmlFragment, PayModeSelectActivity.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
        if (null == webView) {
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A request whose host starts with the return host set in requestBindCard marks
                // the end of the bind flow. An EVENT_PAY_REFRESH_TYPE_LIST event is posted and the
                // activity finishes, while the request itself still goes to default handling.
                if (request.getUrl().getAuthority() != null && request.getUrl().getAuthority().startsWith("www.app-return.example")) {
                    EventBusHelper.post(new Event("EVENT_PAY_REFRESH_TYPE_LIST"));
                    finish();
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        // The client is installed before a pending form is posted, so the return request of that
        // flow is also watched.
        if (null != pendingBindData) {
            PayBindBankCardModel data = pendingBindData;
            pendingBindData = null;
            loadBindUrl(data);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    private void requestBindCard(){
        WalletCommonRequestModel requestModel = new WalletCommonRequestModel();
        HttpRetrofitManager.getInstance().createService(WalletApi.class).bindPayCard(requestModel)
                .enqueue(new ToastResponseCallback<PayBindBankCardModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, PayBindBankCardModel data) {
                        if (null != data) {
                            // The return URL is overwritten with the host that
                            // shouldInterceptRequest watches, so the end of the flow is recognised
                            // there.
                            data.setReturnurl("http://www.app-return.example");
                            loadBindUrl(data);
                        }
                    }
                });
    }

    /**
     * 跳转至银行卡界面
     */
    private void loadBindUrl(PayBindBankCardModel data){
        if (webView != null) {
            // The model's toString output is posted as the request body to the model's post URL.
            webView.postUrl(data.getPostUrl(), data.toString().getBytes());
        } else {
            pendingBindData = data;
        }
    }
}
