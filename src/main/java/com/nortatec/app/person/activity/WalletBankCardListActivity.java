/*
 * Hosts the bank-card list web page and answers two bridge requests from it. When the page asks
 * for data, onGetResponse queries the card list for the current wallet type and sends it back as
 * JSON through SetDefaultCardInterface.sendResponse; when the page picks a default card,
 * onDefaultCardSet sends that account number to WalletApi and, on success, echoes it back to the
 * page through parsePreviewMedia. Failures of either request get only the base
 * ToastResponseCallback handling and no reply to the page.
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
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.request.WalletModifyDefaultBankCardRequestModel;
import com.nortatec.app.person.http.model.response.WalletBankCardModel;
import com.nortatec.app.person.jsbridge.SetDefaultCardInterface;

import java.util.List;

/**
 * The wallet's bank cards: the page gets the card list, and a card can be made the default.
 */
@Route(path = RouterPaths.WALLET_BANK_CARD_LIST)
public class WalletBankCardListActivity extends BaseWalletActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, WebBridge.ResponseListener, SetDefaultCardInterface.DefaultCardCallback {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    private SetDefaultCardInterface presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String webUrl = WebRoutes.openPage(WebRoutes.BANKS_PATH, getRouteParams());
        // An empty URL adds no fragment, so no bridge exists and neither request can arrive.
        if (!TextUtils.isEmpty(webUrl)) {
            WebViewFragment webFragment = WebViewFragment.newInstance(webUrl);
            webFragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, webFragment, WalletBankCardListActivity.class.getSimpleName());
        }
    }

    @Override
    public WebBridge getBridge() {
        // Created once; both listener roles are registered on the same presenter.
        if (presenter == null) {
            presenter = new SetDefaultCardInterface(this);
            // The casts choose between the two setListener overloads, because this activity is
            // both the data-request listener and the default-card callback.
            presenter.setListener((WebBridge.ResponseListener) this);
            presenter.setListener((SetDefaultCardInterface.DefaultCardCallback) this);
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
    public void onGetResponse() {
        // A new request is sent on each call and earlier ones are not cancelled, so repeated page
        // requests can each get a reply.
        WalletCommonRequestModel model = new WalletCommonRequestModel();
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryCardList(model)
                .enqueue(new ToastResponseCallback<List<WalletBankCardModel>>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, List<WalletBankCardModel> models) {
                        // The whole list is serialized and sent in one reply.
                        presenter.sendResponse(JsonUtils.toJson(models));
                    }
                });
    }

    @Override
    public void onDefaultCardSet(String info) {
        WalletModifyDefaultBankCardRequestModel model = new WalletModifyDefaultBankCardRequestModel();
        model.setType(getWalletType());
        // info is used directly as the member account number, so the page must send exactly that
        // value.
        model.setMemberAcctNo(info);
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .setDefaultBankCard(model)
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, Object data) {
                        // The same info string is handed back, and the page receives it only after
                        // the server accepts the change.
                        presenter.parsePreviewMedia(info);
                    }
                });
    }
}
