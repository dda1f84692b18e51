/*
 * Hosts a web page, built from WebRoutes.WALLET_PHONE_PATH and the route params, that drives a
 * two-step mobile change through MobileModifyBridge. When the page asks for a code, onCodeResult
 * receives the new mobile, calls applyUpdateMobile, keeps the returned messageOrderNo and reports
 * through notifyVerifyFlag whether the code went out. When the page confirms, onConfirm sends
 * updateMobile with the mobile, the code and the stored messageOrderNo, and closes the activity on
 * success. messageOrderNo is the only state shared by the two steps; before a successful code
 * request it is still null and is sent that way.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouterPaths;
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
import com.nortatec.app.person.http.model.request.WalletUpdateMobileGetSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletUpdateMobileRequestModel;
import com.nortatec.app.person.http.model.response.WalletMobileSmsModel;
import com.nortatec.app.person.jsbridge.MobileModifyBridge;

/**
 * 钱包手机验证页: a code is sent to the new mobile, and the code changes the wallet's mobile.
 */
@Route(path = RouterPaths.WALLET_RELEVANT_PHONE)
public class WalletRelevantPhoneActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, MobileModifyBridge.CodeCallback, MobileModifyBridge.ConfirmListener {

    @Override
    protected int getLayoutId() {
        // The shared web view layout; the fragment is placed in R.id.panel_web.
        return R.layout.activity_web_view;
    }

    private MobileModifyBridge presenter;
    private String messageOrderNo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty URL adds no fragment, leaving only the bare layout.
        String webUrl = WebRoutes.openPage(WebRoutes.WALLET_PHONE_PATH, getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            // Setting this activity as bridge provider lets the fragment get its JS bridge from
            // getBridge.
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletRelevantPhoneActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        // Created once and cached, so the listeners are registered only once; the code callbacks
        // below also use this field.
        if (presenter == null) {
            // The route params reach the page as a JSON string.
            presenter = new MobileModifyBridge(this, JsonUtils.toJson(getRouteParams()));
            // The cast picks this activity's CodeCallback role for setListener.
            presenter.setListener((MobileModifyBridge.CodeCallback) this);
            presenter.setConfirmListener(this);
        }
        return presenter;
    }

    /**
     * Nothing is done when the page is ready.
     */
    @Override
    public void onPageReady(WebView webView) {

    }

    @Override
    public void onTitleReceived(String title) {
        // The web page's title becomes the activity title.
        setTitle(title);
    }

    @Override
    public void onCodeResult(String text) {
        // text is the new mobile typed on the web page; no loading is shown for this step.
        WalletUpdateMobileGetSmsRequestModel model = new WalletUpdateMobileGetSmsRequestModel();
        model.setType(getWalletType());
        model.setNewMobile(text);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .applyUpdateMobile(model)
                .enqueue(new ToastResponseCallback<WalletMobileSmsModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, WalletMobileSmsModel data) {
                        // A null body stores "" instead of null; each successful request
                        // overwrites the value, so only the latest code's order number is sent on
                        // confirm.
                        messageOrderNo = data == null ? "" : data.getMessageOrderNo();
                        // true tells the page the code was sent; both error paths report false
                        // after the base callback has shown the message.
                        presenter.notifyVerifyFlag(true);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // This step shows no loading, so there is none to hide.
                        presenter.notifyVerifyFlag(false);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletMobileSmsModel data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        presenter.notifyVerifyFlag(false);
                    }
                });
    }

    @Override
    public void onConfirm(String mobile, String messageCheckCode) {
        // An empty code is rejected here with a toast, before any loading or request.
        if (TextUtils.isEmpty(messageCheckCode)) {
            ToastUtil.showShort(this, "请输入验证码");
            return;
        }
        // The loading is hidden again in each of the three callbacks.
        showLoading();
        WalletUpdateMobileRequestModel model = new WalletUpdateMobileRequestModel();
        model.setType(getWalletType());
        model.setNewMobile(mobile);
        model.setMessageCheckCode(messageCheckCode);
        // The order number from the last successful code request; null if none has succeeded yet.
        model.setMessageOrderNo(messageOrderNo);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .updateMobile(model)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object data) {
                        hideLoading();
                        ToastUtil.showShort(context, "手机号修改成功");
                        // Only a successful change closes the page; on failure it stays open so
                        // the code can be entered again.
                        finish();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // The base callback shows the error; the form stays for another try.
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, Object data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        // The server's rejection is shown by the base callback and the page stays
                        // open.
                        hideLoading();
                    }
                });
    }
}
