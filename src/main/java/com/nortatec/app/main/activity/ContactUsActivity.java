/*
 * Hosts a web feedback page inside a fragment and lets that page start a phone call. onCreate
 * builds the page URL and finishes at once if the URL is empty; otherwise it shows a
 * WebViewFragment with this activity as its page listener and bridge provider. When the fragment
 * reports its WebView is ready, the activity installs clients that drive the progress bar and
 * title, and keeps the view so keyboard changes can be sent to the page as script calls. The
 * bridge's contact callback opens the dialer. The direct-call path stores the number in a field
 * that the permission callbacks later read.
 */
package com.nortatec.app.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebViewActivity;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.BaseWebChromeClient;
import com.nortatec.app.commonapp.webview.BaseWebViewClient;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.commonapp.webview.WebViewProvider;
import com.nortatec.app.permission.PermissionHelper;
import com.nortatec.app.main.R;
import com.nortatec.app.main.web.ContactUsBridge;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/main/ContactUs")
public class ContactUsActivity extends BaseActivity
        implements WebViewProvider, WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider, ContactUsBridge.ContactListener {
    /**
     * These are the extra keys that start() puts into the intent.
     */
    private static final String URL_EXTRA_KEY = "EXTRA_DATA_URL";
    private static final String DATA_EXTRA_KEY = "EXTRA_DATA";

    private String feedbackUrl = null;

    private WebViewFragment webFragment = null;
    /**
     * Null until onPageReady runs, so a keyboard change before that passes a null view to
     * sendCommonJs.
     */
    private WebView webView = null;
    private ProgressBar progressBar = null;

    /**
     * Stored because the permission callbacks receive only the permission list, not the number to
     * call.
     */
    private String phoneNumber = null;
    private ContactUsBridge phoneBridge = null;

    /**
     * 跳转页面
     */
    public static void start(Context context, String url, String data) {
        // Launches WebViewActivity, not this class, passing the URL and data under the keys above.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_EXTRA_KEY, url);
        intent.putExtra(DATA_EXTRA_KEY, data);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取链接
        feedbackUrl = WebRoutes.buildHtmlUrl("/feedback/login");
        // With no URL the activity ends before any view is looked up; the return stops the
        // fragment from being created.
        if (TextUtils.isEmpty(feedbackUrl)) {
            // 不显示 Web 页面
            finish();
            return;
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(feedbackUrl);
            // The listener and bridge provider are set before the fragment is switched in, so the
            // fragment can call back into this activity from its first page load.
            webFragment.setListener(this);
            webFragment.setBridgeProvider(this);
        }
        switchFragment(R.id.frame_layout, webFragment, WebViewFragment.class.getSimpleName());

    }

    @Override
    protected void onStateChanged(boolean shown, int keyHeight) {
        super.onStateChanged(shown, keyHeight);
        Map<String, String> args = new HashMap<>();
        // The keyboard height arrives in pixels and is converted to sp before being sent to the
        // page as a string under "height".
        args.put("height", String.valueOf(DimenUtils.px2sp(this, keyHeight)));

        if (shown) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(args));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(args));
        }
    }

    @Override
    public void onPageReady(@NonNull WebView webView) {
        this.webView = webView;
        // Replaces the clients on the fragment's WebView so progress and title changes reach this
        // activity.
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
    }

    private class ProgressWebChromeClient extends BaseWebChromeClient {

        ProgressWebChromeClient(Context context) {
            super(context);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Pages that are not http or https, such as about:blank, hide the bar and skip the
            // progress update; the check also covers https because it tests only the prefix.
            if (TextUtils.isEmpty(view.getUrl()) || !view.getUrl().startsWith("http")) {
                progressBar.setVisibility(View.GONE);
                return;
            }
            // At 40 the bar is visible and shows 40; at 100 it is hidden.
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            progressBar.setProgress(newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page's title becomes the activity title.
            setTitle(title);
        }
    }

    @Override
    public WebView getWebView() {
        return this.webView;
    }

    @Override
    public WebBridge getBridge() {
        // Created lazily on the first request and reused afterwards, with this activity registered
        // to receive contact numbers.
        if (phoneBridge == null) {
            phoneBridge = new ContactUsBridge(this, "");
            phoneBridge.setListener(this);
        }
        return this.phoneBridge;
    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public void onContactNumber(String phoneNumber) {
        // Opens the dialer with the number filled in, which needs no permission, instead of going
        // through callPhone.
        startDial(phoneNumber);
    }

    private void callPhone(@NonNull String phoneNumber) {
        // An empty number does nothing. From Android M the CALL_PHONE runtime permission is
        // requested first; below M the call starts at once.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        this.phoneNumber = phoneNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCallPermission();
        } else {
            startCall(phoneNumber);
        }
    }

    /**
     * 直接拨打电话
     *
     * @param phoneNumber
     */
    private void startCall(String phoneNumber) {
        //用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number goes into a tel: URI; ACTION_CALL dials it without user confirmation and
        // needs CALL_PHONE.
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 跳转到手机拨打电话页面
     *
     * @param phoneNumber
     */
    private void startDial(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }

    private void requestCallPermission() {
        // When a rationale is needed it is shown through PermissionHelper with the executor, which
        // lets the user continue or cancel the request. If the permission is granted, the stored
        // number is called directly; if it is denied, the dialer opens instead.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.CALL_PHONE)
                .rationale((c, p, e) -> showRationale("直接拨打电话需要获取\"直接拨打电话\"权限，请允许应用获取该权限。",
                        c, p, e))
                .onGranted(permissions -> onCallPermissionGranted(permissions))
                .onDenied(permissions -> onCallPermissionDenied(permissions))
                .start();
    }

    private static void showRationale(@NonNull String message, Context context, List<String> permissions, final RequestExecutor executor) {
        PermissionHelper.showRationale(context, permissions, message, executor);
    }

    private void onCallPermissionGranted(List<String> permissions) {
        startCall(phoneNumber);
    }

    private void onCallPermissionDenied(List<String> permissions) {
        // When the permission is denied, a toast explains the fallback and the dialer opens with
        // the same stored number, so the user can still place the call manually.
        ToastUtil.showLong(this, "未获取到\"直接拨打电话\"的权限，即将跳转到手机拨打电话界面");
        startDial(this.phoneNumber);

    }
}
