/*
 * Hosts the /wallet/withdrawCard web page and serves it through a BankCardInterface bridge created
 * lazily in getBridge. When the bridge's response listener fires, loadBankCards fetches the card
 * list and picks a default card. That card is sent back to the page as JSON, together with the
 * activity's intent extras. The page can ask to pick a card, which opens BankCardDialog and pushes
 * the chosen card back through the bridge. It can also ask to verify a cash-out, which opens
 * CashOutDialog with the mobile that onCreate read from the intent.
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
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankCardModel;
import com.nortatec.app.person.jsbridge.BankCardInterface;
import com.nortatec.app.person.wallet.BankCardDialog;
import com.nortatec.app.person.wallet.CashOutDialog;

import java.util.List;
import java.util.Map;

/**
 * 提现账号
 */
@Route(path = "/person/Wallet/CashOutAccount")
public class WalletCashOutAccountActivity extends BaseWalletActivity implements WebBridge.ResponseListener,
        WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider, BankCardInterface.CardSelectCallback,
        BankCardInterface.VerifyDialogCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Read from the intent's "mobile" extra in onCreate and handed to CashOutDialog. It is null
     * when that extra is absent.
     */
    private String mobile;

    /**
     * Null until getBridge runs. onPageReady, selectBankCard and the card-list success path all
     * check it first.
     */
    private BankCardInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mobile extra before the web page is attached.
        onAgree();
        initWebView();
    }

    private void onAgree() {
        mobile = getIntent().getStringExtra("mobile");
    }

    private void initWebView() {
        String webUrl = WebRoutes.openPage("/wallet/withdrawCard", getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletCashOutAccountActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        if (presenter == null) {
            // Built with an empty second argument, unlike the detail pages that pass their route
            // params as JSON. This page receives its data later, from loadBankCards.
            presenter = new BankCardInterface(this, "");
            presenter.setListener(this);
            presenter.setCardSelectCallback(this);
            presenter.setDialogCallback(this);
        }
        return presenter;
    }

    @Override
    public void onPageReady(WebView webView) {
        if (presenter != null) {
            // The bridge gets the WebView only once the page reports ready. Before getBridge has
            // run, there is no bridge to attach it to.
            presenter.setWebView(webView);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    public void onGetResponse() {
        loadBankCards();
    }

    @Override
    public void onCardSelected(String id) {
        // The dialog receives the card id sent by the page and the current wallet type.
        BankCardDialog dialog = BankCardDialog.newInstance(id, getWalletType());
        dialog.setOnBankCardSelectListener(new BankCardDialog.OnBankCardSelectListener() {
            @Override
            public void onSelectBankCard(WalletBankCardModel card) {
                selectBankCard(card);
            }
        });
        dialog.show(getSupportFragmentManager(), "WalletSelectBankCardDialog");
    }

    private void selectBankCard(WalletBankCardModel card) {
        if (presenter != null) {
            // Sends the picked card back to the page. It is dropped without notice if the bridge
            // is still null.
            presenter.sendSelectedCard(card);
        }
    }

    @Override
    public void onVerifyDialog(String money, String cardId, String taxRate) {
        // Amount, card id and tax rate come from the page, and mobile is the intent extra read in
        // onCreate.
        CashOutDialog dialog = CashOutDialog.newInstance(cardId, taxRate, money, mobile, getWalletType());
        dialog.show(getSupportFragmentManager(), "WalletCashOutDialog");
    }

    private void loadDefaultCard() {
        WalletCommonRequestModel model = new WalletCommonRequestModel();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryDefaultCard(model)
                .enqueue(new ToastResponseCallback<List<WalletBankCardModel>>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, List<WalletBankCardModel> models) {
                        WalletBankCardModel defaultCard = null;
                        if (models != null && !models.isEmpty()) {
                            defaultCard = models.get(0);
                        }
                        if (presenter != null) {
                            Map<String, Object> params = RouteUtils.bundleToMap(getIntent().getExtras());
                            params.put("defaultCard", defaultCard == null ? "" : defaultCard);
                            presenter.sendResponse(JsonUtils.toJson(params));
                        }
                    }
                });
    }

    private void loadBankCards() {
        // Every outcome hides the loading indicator again: onSuccess, showError and
        // showBusinessError.
        showLoading();
        WalletCommonRequestModel model = new WalletCommonRequestModel();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance()
                .createService(WalletApi.class)
                .queryCardList(model)
                .enqueue(new ToastResponseCallback<List<WalletBankCardModel>>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, List<WalletBankCardModel> models) {
                        hideLoading();
                        WalletBankCardModel defaultCard = null;
                        if (models != null && !models.isEmpty()) {
                            // the first card whose binding flag is "0" wins, otherwise the first card
                            defaultCard = models.get(0);
                            // Example: with flags "1", "0", "0" the loop stops at index 1. With
                            // flags "1", "1" the card at index 0 stays the default.
                            for (int i = 0; i < models.size(); i++) {
                                if ("0".equals(models.get(i).getBindingDefault())) {
                                    defaultCard = models.get(i);
                                    break;
                                }
                            }
                        }
                        if (presenter != null) {
                            // The intent extras become the map, so the page sees whatever the
                            // caller passed in plus defaultCard. With no cards, defaultCard is an
                            // empty string rather than null.
                            Map<String, Object> params = RouteUtils.bundleToMap(getIntent().getExtras());
                            params.put("defaultCard", defaultCard == null ? "" : defaultCard);
                            presenter.sendResponse(JsonUtils.toJson(params));
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, List<WalletBankCardModel> models,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, models, displayTip, displayAlert);
                        hideLoading();
                    }
                });
    }
}
