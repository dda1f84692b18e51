/*
 * Base for wallet screens that reads the route parameters once, during onCreate. The Intent extras
 * are turned into a route Uri, its parameters are parsed into a map, and the "type" entry is kept
 * as the wallet type. Subclasses read both through the protected getters, which return null when
 * no extras or no route Uri were passed, or before onCreate has run.
 */
package com.nortatec.app.person.base;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseActivity;

import java.util.Map;

public abstract class BaseWalletActivity extends BaseActivity {

    private String walletType;
    private Map<String, Object> params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onAgree();
    }

    /**
     * 解析Intent参数
     */
    private void onAgree() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Uri uri = RouteUtils.getUriFromBundle(bundle);
            if (uri != null) {
                // 通过传递的参数处理其他
                params = RouteUtils.parseParams(uri);
                // The "type" value is cast to String, so it must be a String or absent.
                walletType = (String) params.get("type");
            }
        }
    }

    protected String getWalletType() {
        // A type parsed as an empty string is reported as null, so subclasses need only a null
        // test.
        return "".equals(walletType) ? null : walletType;
    }

    protected Map<String, Object> getRouteParams() {
        return params;
    }
}
