/*
 * Shows the user's collection list as a web page in a WebViewFragment and adds a native edit
 * toggle to the title bar. The page path "/user/collections" is resolved through WebRoutes with
 * the intent extras as parameters. Once the fragment reports its WebView, the title button
 * switches the page between edit and save. Keyboard show and hide events are passed to the page as
 * JavaScript calls.
 */
package com.nortatec.app.person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.person.R;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/person/Collect/List")
public class CollectListActivity extends BaseActivity implements WebViewFragment.WebPageListener {

    private boolean editing;

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The label shows at once, but taps do nothing until onPageReady attaches the listener,
        // because the edit and save messages need the WebView.
        setRightInfo(R.string.edit);
        loadCollections();
    }

    private void loadCollections() {
        String url = WebRoutes.openPage("/user/collections", RouteUtils.bundleToMap(getIntent().getExtras()));
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setListener(this);
            switchFragment(R.id.panel_web, fragment, CollectListActivity.class.getSimpleName());
        }
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
        getRightInfoView().setOnClickListener(this::onRetryClick);
    }

    /**
     * Toggles editing. From false, a tap sets it true, relabels the button "complete" and sends
     * the edit message; the next tap reverses both and sends save.
     */
    private void onRetryClick(View view) {
        if (editing) {
            editing = false;
            setRightInfo(R.string.edit);// 编辑按钮
            WebViewUtils.sendAppNavSave(webView, "");
        } else {
            editing = true;
            setRightInfo(R.string.complete);
            WebViewUtils.sendAppNavEdit(webView, "");
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    protected void onStateChanged(boolean isShowing, int keyboardHeight) {
        super.onStateChanged(isShowing, keyboardHeight);
        Map<String, String> param = new HashMap<>();
        // The keyboard height is converted from pixels with DimenUtils.px2sp and sent as a
        // one-field JSON object under "height".
        param.put("height", String.valueOf(DimenUtils.px2sp(this, keyboardHeight)));
        if (isShowing) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(param));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(param));
        }
    }
}
