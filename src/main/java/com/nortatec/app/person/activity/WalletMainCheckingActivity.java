/*
 * Shows a spinner while it asks WalletApi.queryAccountInfo for the account of this wallet type,
 * then hands off and closes. A non-empty "subAcctNo" property marks the account open in
 * WalletManager preferences and routes to WALLET_MAIN; otherwise the account is marked closed and
 * the route goes to WALLET_AGREEMENT. Either way, the route parameters this page received are
 * appended to the target path. On a network or business error the base callback shows the message,
 * and the page closes without changing the stored status.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.RouterPaths;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.person.base.BaseWalletDialogActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletCommonRequestModel;
import com.nortatec.app.person.http.model.response.WalletAccountInfoModel;
import com.nortatec.app.person.wallet2.WalletManager;

/**
 * Wallet entry while the account status is unknown: asks the server for the account, records
 * whether it is open (it has a sub-account number) and goes on to the wallet or the agreement.
 */
@Route(path = RouterPaths.WALLET_MAIN_CHECKING)
public class WalletMainCheckingActivity extends BaseWalletDialogActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner is the whole screen; nothing else is shown until the answer arrives.
        setContentView(new ProgressBar(this));
        checkAccount();
    }

    private void checkAccount() {
        WalletCommonRequestModel model = new WalletCommonRequestModel();
        // The wallet type from the base class selects which account the server reports on.
        model.setType(getWalletType());
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .queryAccountInfo(model)
                .enqueue(new ToastResponseCallback<WalletAccountInfoModel>(this) {
                    @Override
                    protected void showSuccess(@NonNull Context context, String msg, WalletAccountInfoModel data) {
                        // A null body counts as no sub-account; toString accepts a number or a
                        // string, so a null or "" value leads to the agreement.
                        Object subAcctNo = data == null ? null : data.getProperties().get("subAcctNo");
                        if (subAcctNo != null && !TextUtils.isEmpty(subAcctNo.toString())) {
                            // The status is stored before the jump, so it is in place when the
                            // next screen starts.
                            WalletManager.getPreferences().setAccountOpen();
                            open(RouterPaths.WALLET_MAIN);
                        } else {
                            WalletManager.getPreferences().setAccountClosed();
                            open(RouterPaths.WALLET_AGREEMENT);
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        // The page closes after the base callback has shown the error, leaving the
                        // user on the previous screen.
                        finish();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, WalletAccountInfoModel data,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, data, displayTip, displayAlert);
                        // Same as a network error: the message is shown and the page closes with
                        // the status unchanged.
                        finish();
                    }
                });
    }

    private void open(String path) {
        // appendParams adds this page's route params to the target path, and createPostcardFromUrl
        // turns that URL into a postcard to navigate with.
        RouteUtils.createPostcardFromUrl(RouteParser.getInstance().appendParams(path, getRouteParams()))
                .navigation(this);
        // Finishing after navigation keeps this checking page out of the back stack, so back from
        // the wallet or agreement skips it.
        finish();
    }
}
