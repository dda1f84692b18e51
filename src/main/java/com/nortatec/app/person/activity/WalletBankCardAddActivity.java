/*
 * Hosts the add-bank-card web page and serves the three requests its BankInterface bridge raises:
 * choosing a bank, sending the SMS verification code and binding the card. Bank choice opens a
 * native BankDialog whose selection is pushed back to the page as JSON; the code request and the
 * binding go to WalletApi with the current wallet type filled in. Results return to the page
 * through the same presenter that raised the request, which getBridge creates, or end the page
 * after a successful binding.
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
import com.nortatec.app.person.http.model.request.WalletBankCardBindingGetSmsRequestModel;
import com.nortatec.app.person.http.model.request.WalletBankCardBindingRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankCardBindingModel;
import com.nortatec.app.person.http.model.response.WalletBankModel;
import com.nortatec.app.person.jsbridge.BankInterface;
import com.nortatec.app.person.wallet.BankDialog;

/**
 * 钱包添加银行卡页: the bank is chosen in the bank sheet, the card's details get an SMS code and
 * the code binds the card.
 */
@Route(path = RouterPaths.WALLET_BANK_CARD_ADD)
public class WalletBankCardAddActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, BankInterface.BankChooseCallback, BankInterface.VerifyCodeCallback,
        BankInterface.BankCardBindingCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    private BankInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String webUrl = WebRoutes.openPage(WebRoutes.WALLET_ADD_CARD_PATH, getRouteParams());
        // An empty URL adds no fragment, so no bridge is created and none of the callbacks can be
        // raised.
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletBankCardAddActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        // Created once; the same presenter raises all three callbacks and receives their results.
        if (presenter == null) {
            presenter = new BankInterface(this);
            presenter.setBankCallback(this);
            presenter.setVerifyCallback(this);
            // The cast selects the setListener overload for BankCardBindingCallback, since this
            // activity implements several listener types.
            presenter.setListener((BankInterface.BankCardBindingCallback) this);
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
    public void onBankChosen(WalletBankModel bank) {
        // Passes the bank branch id the page sent, or null when it sent no bank, together with the
        // wallet type.
        BankDialog dialog = BankDialog.newInstance(bank == null ? null : bank.getEiconBankBranchId(), getWalletType());
        // The chosen bank goes back to the page as JSON through the bridge method
        // parsePreviewMedia.
        dialog.setOnBankSelectListener(selected -> presenter.parsePreviewMedia(JsonUtils.toJson(selected)));
        dialog.show(getSupportFragmentManager(), "WalletSelectBankDialog");
    }

    @Override
    public void onSendVerifyCode(WalletBankCardBindingGetSmsRequestModel body) {
        // A null body still answers the page with false, so the page gets a result for every code
        // request.
        if (body == null) {
            presenter.onVerifyCodeResult(false);
            return;
        }
        // The type is set here rather than by the page, so each request carries this activity's
        // wallet type.
        body.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryBankCardBinding(body)
                .enqueue(new ToastResponseCallback<WalletBankCardBindingModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, WalletBankCardBindingModel data) {
                        // Only the success flag is reported; the returned binding model is not
                        // passed to the page.
                        presenter.onVerifyCodeResult(true);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // Each failure path reports false after the base handling, so the page
                        // sees one result per request.
                        presenter.onVerifyCodeResult(false);
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletBankCardBindingModel data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        // Business errors also report false, after the base handling.
                        presenter.onVerifyCodeResult(false);
                    }
                });
    }

    @Override
    public void onSubmit(WalletBankCardBindingRequestModel model) {
        // A null model is dropped with no loading shown and no reply to the page.
        if (model == null) {
            return;
        }
        // Loading stays until one of the three callbacks below hides it.
        showLoading();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .bindBankCard(model)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object data) {
                        hideLoading();
                        // A successful binding closes the page; no bridge reply is sent for it.
                        ToastUtil.showShort(context, "绑定成功");
                        finish();
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // On failure the page stays open so the user can correct the details and
                        // submit again.
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, Object data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        // Business errors likewise keep the page open after hiding loading.
                        hideLoading();
                    }
                });
    }
}
