/*
 * Shows the user center: a header with the user's name and a settings button, and a web page in a
 * child WebViewFragment inside a pull-to-refresh layout. getBridge lazily creates the page's
 * bridge object. A pull calls that bridge's refresh, and the bridge's result callback then ends
 * the refresh. onPageReady hands over the WebView, which decides whether a pull may start and
 * whose scroll reports show or hide the top bar. The top-bar state and the refresh flags are
 * toggled together in onScrollChanged.
 */
package com.nortatec.app.person.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.widget.ScrollWebView;
import com.nortatec.app.person.R;
import com.nortatec.app.person.jsbridge.UserDataStatisticsInterface;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

/**
 * Route path under which the router can open this fragment.
 */
@Route(path = "/person/User/Center")
public class UserCenterFragment extends BaseFragment implements WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider, ScrollWebView.OnScrollChangeListener {

    private SmartRefreshLayout refreshLayout;
    private WebView webView;
    private RelativeLayout topBar;

    /**
     * Created on the first getBridge call; until then refreshData has nothing to call.
     */
    private UserDataStatisticsInterface webPageController;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_webview_peron;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(@NonNull View view) {
        // 标题栏
        topBar = view.findViewById(R.id.rl_top);
        // 使标题栏向下偏移
        topBar.setPadding(dpToPx(20), ImmersionBar.getStatusBarHeight(getHostActivity()) + dpToPx(14), dpToPx(20), dpToPx(14));
        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout));
        // A pull may start only when the web page cannot scroll further up, that is when it is at
        // its top; before onPageReady supplies the WebView, pulling is always allowed.
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View view) {
                if (webView == null) {
                    return true;
                }
                return !webView.canScrollVertically(-1);
            }

            @Override
            public boolean canLoadMore(View view) {
                return false;
            }
        });
        TextView nameView = view.findViewById(R.id.tv_name);
        // The name comes from the stored user info and is set once, when the views are built.
        String name = UserManager.getInstance().getUserInfo().getName();
        nameView.setText(name);
        // 设置点击事件
        view.findViewById(R.id.iv_setting).setOnClickListener(v ->
                onSettingClick(v));
        String html = WebRoutes.buildHtmlUrl("");
        // The web page is added only when the built URL is non-empty; otherwise the panel stays
        // empty and refreshes have no bridge to call.
        if (!TextUtils.isEmpty(html)) {
            // 添加WebViewFragment
            WebViewFragment webFragment = WebViewFragment.newInstance(html);
            // This fragment acts as both the bridge provider and the page listener, which lets
            // getBridge and onPageReady connect the page to the refresh layout.
            webFragment.setBridgeProvider(this);
            webFragment.setListener(this);
            addChildFragment(R.id.panel_web, webFragment, UserCenterFragment.class.getSimpleName());
        }
    }

    private void onRefresh(RefreshLayout layout) {
        refreshData();
    }

    private void onSettingClick(View view) {
        // 跳转到设置页面
        RouteUtils.createPostcardFromUrl("/person/Set/Center").navigation(getHostActivity());
    }

    private int dpToPx(int dp) {
        return DimenUtils.dp2px(getHostActivity(), dp);
    }

    private void refreshData() {
        // Does nothing until the bridge exists.
        if (webPageController != null) {
            webPageController.refresh();
        }
    }

    /**
     * 设置下拉刷新可用状态
     * @param enable 是否可用
     */
    private void setRefreshEnabled(boolean enable) {
        if (refreshLayout != null) {
            // The flag reported by the page is passed to finishRefresh, which ends the running
            // pull-to-refresh.
            refreshLayout.finishRefresh(enable);
        }
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
        // Scroll reports are available only when the page uses ScrollWebView; otherwise the top
        // bar never changes.
        if (webView instanceof ScrollWebView) {
            ((ScrollWebView) this.webView).setOnScrollChangeListener(this);
        }
    }

    @Override
    public void onTitleReceived(String title) {

    }

    @Override
    public WebBridge getBridge() {
        if (webPageController == null) {
            // The result callback reports three values, and only refreshEnabled is used, to end
            // the refresh.
            webPageController = new UserDataStatisticsInterface(getContext(), "");
            webPageController.setResultCallback((refreshEnabled, title, loadProgress) ->
                    onWebStateChanged(refreshEnabled, title, loadProgress));
        }
        return webPageController;
    }

    private void onWebStateChanged(boolean refreshEnabled, String title, int loadProgress) {
        setRefreshEnabled(refreshEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive status bar handling is set up on resume and torn down on pause, so it is
        // active only while this fragment is visible.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    public void onPause() {
        super.onPause();
        ImmersionBar.with(this)
                .destroy();
    }

    /**
     * 滚动时触发
     * @param distance 滚动距离
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, int distance) {
        // At 100 or more the top bar appears and pulling is switched off, while below 100 the bar
        // hides and pulling is switched back on; the visibility checks limit changes to the moment
        // the state flips, for example going from 40 to 150 shows the bar once.
        if (distance >= 100) {
            // 显示标题栏
            if (topBar.getVisibility() == View.GONE) {
                topBar.setVisibility(View.VISIBLE);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // 隐藏标题栏
            if (topBar.getVisibility() == View.VISIBLE) {
                topBar.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(true);
            }
        }
    }
}
