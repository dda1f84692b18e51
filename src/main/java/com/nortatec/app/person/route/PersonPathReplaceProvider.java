/*
 * Rewrites router URIs before navigation. Only the path /person/Wallet/Main is intercepted; it is
 * replaced by one of four targets chosen from the type query parameter and the account flags in
 * WalletManager's preferences. The original parameters are carried over to the chosen path through
 * RouteParser.appendParams, and every other URI is returned untouched.
 */
package com.nortatec.app.person.route;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.arouter.provider.ARouterPathReplaceProvider;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.person.wallet2.WalletManager;

import java.util.Map;

/**
 * 路由装配前的地址决策器
 */
@Route(name = "个人中心模块路由路径转换提供者", path = "/person/Wallet/Provider/PathReplace")
public class PersonPathReplaceProvider implements ARouterPathReplaceProvider {

    @Override
    public void init(Context context) {
        Logger.logObject("PersonPathReplaceProvider init()");
    }

    @Override
    public Uri replacePath(@NonNull Uri uri) {
        // The match is on the path alone, so the scheme, the host and the query string do not
        // decide whether a rewrite happens.
        if ("/person/Wallet/Main".equals(uri.getPath())) {
            // The result may again be /person/Wallet/Main in the open-account case; that result is
            // returned as is and is not passed back through this check.
            uri = Uri.parse(resolveTargetPath(uri));
        }
        return uri;
    }

    /**
     * 确认最终的实际跳转地址
     */
    private String resolveTargetPath(@NonNull Uri uri) {
        // The SH test runs first, so a request with type=SH always yields
        // /person/WalletBusiness/Main and skips the account-status checks.
        Map<String, Object> params = RouteUtils.parseParams(uri);
        // type 为 SH 时跳转商户钱包
        if ("SH".equals(params.get("type"))) {
            return RouteParser.getInstance().appendParams(
                    "/person/WalletBusiness/Main", params);
        }

        // The open flag is tested before the closed flag, so if both were true the main page wins.
        // Any state where neither is true falls through to the checking page.
        if (WalletManager.getPreferences().isAccountOpen()) {// 已签约
            return RouteParser.getInstance().appendParams(
                    "/person/Wallet/Main", params
            );
        } else if (WalletManager.getPreferences().isAccountClosed()) {// 解约状态
            return RouteParser.getInstance().appendParams(
                    "/person/Wallet/Agreement", params
            );
        } else {// 其余状态进入状态检查页
            return RouteParser.getInstance().appendParams(
                    "/person/Wallet/Main/Checking",
                    params
            );
        }
    }

}
