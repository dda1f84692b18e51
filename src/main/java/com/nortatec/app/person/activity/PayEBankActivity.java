/*
 * Online bank payment screen. It loads the "/pays/code" web page, resolved by WebRoutes with the
 * intent extras as parameters, into a WebViewFragment. The page's title becomes the activity
 * title, and page-ready and bridge responses take no action here.
 */
package com.nortatec.app.person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;

/**
 * 网银支付
 */
@Route(path = "/person/EBank/Pay")
public class PayEBankActivity extends BaseActivity implements
        WebBridge.ResponseListener, WebViewFragment.WebPageListener{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadEBankPage();
    }

    private void loadEBankPage() {
        // If WebRoutes gives no URL, no fragment is added and the screen stays empty.
        String url = WebRoutes.openPage("/pays/code", RouteUtils.bundleToMap(getIntent().getExtras()));
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            // This activity is registered only as the page listener, so the title arrives through
            // onTitleReceived.
            fragment.setListener(this);
            switchFragment(R.id.panel_web, fragment, PayEBankActivity.class.getSimpleName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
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
    }
}
