/*
 * A router provider for two wallet preference operations: clearing the stored account status
 * through WalletManager, and reporting whether a URL points at the wallet main authority with type
 * SH.
 */
package com.nortatec.app.person.route;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.provider.ARouterPersonPreferenceProvider;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.person.wallet2.WalletManager;

@Route(name = "钱包模块Preference操作提供者", path = "/person/Wallet/Provider/Preference")
public class WalletPreferenceProvider implements ARouterPersonPreferenceProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("WalletPreferenceProvider --> init()");
    }

    @Override
    public void clearPreferences() {
        WalletManager.getPreferences().clearAccountStatus();
    }

    @Override
    public boolean hasPreference(String url) {
        if (TextUtils.isEmpty(url)) return false;

        Uri uri = Uri.parse(url);
        // This matches on the authority, not the path. For example, an authority of JD.Wallet.Main
        // with type=SH gives true, while the same authority with a missing or different type gives
        // false.
        if ("JD.Wallet.Main".equals(uri.getAuthority())) {
            final String type = uri.getQueryParameter("type");
            return "SH".equals(type);
        }

        return false;
    }
}
