/*
 * Base for wallet screens shown as dialog activities, parsing route parameters the same way as the
 * full-screen wallet base. onCreate turns the Intent extras into a route Uri, parses its
 * parameters into a map and keeps the "type" entry. The getters return null when no extras or no
 * Uri arrived, or before onCreate has run.
 */
package com.nortatec.app.person.base;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseDialogActivity;

import java.util.Map;

public abstract class BaseWalletDialogActivity extends BaseDialogActivity {

    private String walletType;
    private Map<String, Object> params;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();
    }

    /**
     * 解析Intent参数
     */
    private void parseIntent() {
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
        // An empty type string comes back as null, so callers need only a null test.
        return "".equals(walletType) ? null : walletType;
    }

    protected Map<String, Object> getRouteParams() {
        return params;
    }
}
