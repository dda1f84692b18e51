/*
 * Bridge that opens the native wallet home screen when a page calls JD_GoWalletIndex. The JSON
 * argument becomes a map whose entries are appended as parameters to the "/person/Wallet/Main"
 * route, and navigation uses the bridge's context.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;

import java.util.Map;

public class WalletIndexInterface extends WebBridge {

    public WalletIndexInterface(Context context, String channel) {
        super(context, channel);
    }

    @JavascriptInterface
    public void JD_GoWalletIndex(String callback) {
        log("JD_GoWalletIndex() text: " + callback);

        // Every top-level field of the JSON object becomes a route parameter, so a "type" field
        // reaches the wallet screen's getWalletType.
        Map<String, Object> info = JsonUtils.toMap(callback);

        // 调用钱包首页
        RouteUtils.createPostcardFromUrl(RouteParser.getInstance()
                .appendParams("/person/Wallet/Main", info))
                .navigation(getContext());
    }
}
