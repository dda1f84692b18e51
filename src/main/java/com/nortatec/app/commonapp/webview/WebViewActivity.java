/*
 * Hosts a web page inside a WebViewFragment, opened with a URL and an opaque extra string through
 * start or its route. When the fragment reports its WebView in onPageReady, the activity installs
 * its own clients. These drive a progress bar from load progress and copy page titles to the
 * screen title. It also forwards keyboard changes and bind-phone area codes to the page, and shows
 * share outcomes as toasts. finish is intercepted on the pay route so a tip dialog appears first.
 * The webView field stays null until onPageReady.
 */
package com.nortatec.app.commonapp.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.R;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.event.Event;
import com.nortatec.app.pay.PayTipDialogFragment;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/common/WebView")
public class WebViewActivity extends BaseActivity implements WebViewProvider,
		WebViewFragment.WebPageListener {

	/**
	 * Request code whose successful result forwards an area code to the bind-phone page.
	 */
	public static final int REQUEST_BIND_PHONE = 0x100;

	private static final String KEY_DATA_URL = "EXTRA_DATA_URL";
	private static final String KEY_DATA = "EXTRA_DATA";
	private static final String KEY_HIDE_TITLE = "IS_HIDE_TITLE";

	private WebView webView;
	private WebViewFragment webFragment;
	private ProgressBar progressBar;
	private boolean hideTitle;
	private String url;
	private String extraData;

	/**
	 * Set when the pay tip dialog's listener fires, so the next finish really closes the screen.
	 */
	private boolean payTipClosed = false;

	public static void start(Context context, String url, String extraData) {
		Intent launcher = new Intent(context, WebViewActivity.class);
		launcher.putExtra(KEY_DATA_URL, url);
		launcher.putExtra(KEY_DATA, extraData);
		context.startActivity(launcher);
	}

	public void setLightStatusBar(boolean light) {
		// Below Android M nothing changes. The flags replace the current visibility flags
		// outright, so each call keeps layout-fullscreen and only toggles the light status bar
		// bit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int flags = 0;
			if (light) {
				flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags = flags | 0;
			}
			flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(flags);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Read before super.onCreate so hasAppBar and initImmersionBar already see the intended
		// value if the base setup queries them.
		hideTitle = getIntent().getBooleanExtra(KEY_HIDE_TITLE, false);
		super.onCreate(savedInstanceState);

		url = getIntent().getStringExtra(KEY_DATA_URL);
		extraData = getIntent().getStringExtra(KEY_DATA);

		// Without a URL there is nothing to show, so the screen closes. finish still passes
		// through the override, but the null url skips the pay tip.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}

		progressBar = findViewById(R.id.progress_bar);

		// Keeps an existing fragment instance if one is held, and otherwise builds one from url
		// and extraData.
		if (webFragment == null) {
			webFragment = WebViewFragment.newInstanceWithData(url, extraData);
		}
		switchFragment(R.id.panel_web, webFragment, WebViewFragment.class.getSimpleName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view;
	}

	@Override
	protected boolean hasAppBar() {
		return !hideTitle;
	}

	@Override
	protected boolean useEventBus() {
		return true;
	}

	@Override
	protected void initImmersionBar() {
		if (!hideTitle) {
			super.initImmersionBar();
		} else {
			// With the title hidden, the status bar turns transparent and keyboard open and close
			// changes are routed to onStateChanged.
			ImmersionBar.with(this).transparentStatusBar().keyboardEnable(true)
					.keyboardMode(0)
					.setOnKeyboardListener(this::onStateChanged).init();
		}
	}

	@Override
	protected void onStateChanged(boolean isOpen, int keyboardHeight) {
		super.onStateChanged(isOpen, keyboardHeight);
		Map<String, String> data = new HashMap<>();
		// The keyboard height is converted from pixels to sp and sent as a string under "height".
		// The same payload goes with both the open and the close event.
		data.put("height", String.valueOf(DimenUtils.px2sp(this, keyboardHeight)));
		if (isOpen) {
			WebViewUtils.sendCommonJs(webView, WebBridge.EVENT_OPEN_KEYBOARD, JsonUtils.toJson(data));
		} else {
			WebViewUtils.sendCommonJs(webView, WebBridge.EVENT_CLOSE_KEYBOARD, JsonUtils.toJson(data));
		}
	}

	@Override
	public void onEventBus(Event event) {
		super.onEventBus(event);
		switch (event.getKey()) {
			case "EVENT_LIVE_SHARE":
				// The data must be a Pair whose second value is the share outcome: 0 is success, 1
				// is failure and 2 is cancel. Other codes show nothing.
				Pair<String, Integer> pair = (Pair<String, Integer>) event.getData();
				switch (pair.second) {
					case 0: //成功
						ToastUtil.showShort(this, "分享成功");
						break;
					case 1: //失败
						ToastUtil.showShort(this, "分享失败");
						break;
					case 2: //取消
						ToastUtil.showShort(this, "分享取消");
						break;
				}
		}
	}

	@Override
	public void onTitleReceived(String title) {
	}

	@Override
	public void onPageReady(@NonNull WebView webView) {
		this.webView = webView;
		// Replaces the fragment's clients so that load progress and page titles reach this screen.
		this.webView.setWebViewClient(new BaseWebViewClient());
		this.webView.setWebChromeClient(new ChromeClient(this));
	}

	@Override
	public WebView getWebView() {
		return webView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful REQUEST_BIND_PHONE result is forwarded, and only while the page is on
		// /user/bindPhone and the result carries an area code extra.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_BIND_PHONE) {
			if (!"/user/bindPhone".equals(WebRoutes.extractRoute(webView.getUrl()))) {
				return;
			}
			if (data == null || !data.hasExtra("EXTRA_DATA_AREA_CODE")) {
				return;
			}
			int areaCode = data.getIntExtra("EXTRA_DATA_AREA_CODE", 0);
			WebViewUtils.sendSelectRegion(webView, String.valueOf(areaCode));
		}
	}

	@Override
	public void finish() {
		// On the /pays/mode route, the first finish shows the pay tip instead of closing. Only
		// after the tip's listener sets payTipClosed does finish close the screen.
		if (url != null && "/pays/mode".equals(WebRoutes.extractRoute(url))
				&& !payTipClosed) {
			PayTipDialogFragment dialog = PayTipDialogFragment.newInstance();
			dialog.setListener(this::onRetryClick);
			dialog.show(this.getSupportFragmentManager(), "PayTip");
		} else {
			super.finish();
		}
	}

	private void onRetryClick(View v) {
		payTipClosed = true;
		finish();
	}

	private class ChromeClient extends BaseWebChromeClient {

		ChromeClient(Context context) {
			super(context);
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			// Pages whose URL is empty or does not start with http never show the bar. Otherwise
			// the bar stays visible until progress reaches 100.
			if (TextUtils.isEmpty(view.getUrl()) || !view.getUrl().startsWith("http")) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
				progressBar.setProgress(progress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title becomes the screen title, since the fragment's onTitleReceived is
			// left empty here.
			WebViewActivity.this.setTitle(title);
		}
	}
}
