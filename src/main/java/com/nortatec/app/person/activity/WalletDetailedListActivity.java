/*
 * Shows the /wallet/statement web page as a paged transaction list, inside a refresh layout that
 * supports both pull-to-refresh and load-more. loadPage fetches pages from WalletApi and
 * accumulates them in items. After each success, the whole accumulated list goes to the page as
 * JSON through the fragment's own bridge. onPageReady stores the WebView, which the scroll
 * boundary decider uses to allow each gesture. It also registers this activity as listener, so
 * onGetResponse loads the first page. pageNo and items are shared across requests, and every
 * outcome ends the gesture that started it.
 */
package com.nortatec.app.person.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.person.R;
import com.nortatec.app.person.base.BaseWalletActivity;
import com.nortatec.app.person.http.WalletApi;
import com.nortatec.app.person.http.model.request.WalletBalanceListRequestModel;
import com.nortatec.app.person.http.model.response.WalletBalanceDetailedModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易明细
 */
@Route(path = "/person/Wallet/DetailedList")
public class WalletDetailedListActivity extends BaseWalletActivity implements WebBridge.ResponseListener,
        WebViewFragment.WebPageListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view_refresh;
    }

    private WebViewFragment webFragment;
    private RefreshLayout refreshLayout;
    /**
     * Holds every row loaded since the last refresh. The page always receives this whole list, not
     * just the newest page.
     */
    private List<WalletBalanceDetailedModel> items;
    /**
     * The page number of the latest request. A refresh resets it to 1, a load-more increments it,
     * and a failed load-more undoes the increment.
     */
    private int pageNo;
    /**
     * Null until onPageReady. Until then refresh is allowed and load-more is not.
     */
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAgree();
    }

    private void onAgree() {
        String webUrl = WebRoutes.openPage("/wallet/statement", getRouteParams());
        if (!TextUtils.isEmpty(webUrl)) {
            webFragment = WebViewFragment.newInstance(webUrl);
            switchFragment(R.id.panel_web, webFragment, WalletDetailedListActivity.class.getSimpleName());
        }
        // Created before any request, so loadPage's callbacks can append to it without null
        // checks.
        items = new ArrayList<>();
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadPage(false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadPage(true);
            }
        });
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            // pull-to-refresh only at the top of the web content, load-more only at its bottom
            @Override
            public boolean canRefresh(View content) {
                // canScrollVertically(-1) is false when there is nothing above to scroll to,
                // meaning the content is at its top.
                return webView == null || !webView.canScrollVertically(-1);
            }

            @Override
            public boolean canLoadMore(View content) {
                return webView != null && !webView.canScrollVertically(1);
            }
        });
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
        if (webFragment != null) {
            webFragment.getBridge().setListener(this);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    public void onGetResponse() {
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        if (refresh) {
            // Example: a refresh requests page 1 and two load-mores request pages 2 and 3. If page
            // 3 fails, pageNo drops back to 2, so the next load-more asks for 3 again.
            pageNo = 1;
        } else {
            pageNo++;
        }
        WalletBalanceListRequestModel model = new WalletBalanceListRequestModel();
        model.setType(getWalletType());
        model.setBalanceType(0);
        model.setPageNo(pageNo);
        showLoading();
        HttpRetrofitManager.getInstance().createService(WalletApi.class)
                .getBalanceList(model)
                .enqueue(new ToastResponseCallback<List<WalletBalanceDetailedModel>>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String msg, List<WalletBalanceDetailedModel> models) {
                        // The gesture is finished before the list is updated. A load-more that
                        // returns no rows still finishes as successful.
                        finishRefresh(refresh, true);
                        hideLoading();
                        // A refresh replaces the list, and an empty refresh clears it. An empty
                        // load-more leaves the list as it is but still resends it.
                        if (models != null && !models.isEmpty()) {
                            if (refresh) {
                                items.clear();
                                items.addAll(models);
                            } else {
                                items.addAll(models);
                            }
                        } else if (refresh) {
                            items.clear();
                        }
                        if (webFragment != null) {
                            webFragment.getBridge().sendResponse(JsonUtils.toJson(items));
                        }
                    }

                    @Override
                    protected void showError(@NonNull Context context, String error) {
                        super.showError(context, error);
                        finishRefresh(refresh, false);
                        if (!refresh) {
                            // A failed refresh keeps pageNo at 1. A failed load-more rolls back,
                            // so the same page is requested next time.
                            pageNo--;
                        }
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String msg, List<WalletBalanceDetailedModel> models,
                                                     boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, msg, models, displayTip, displayAlert);
                        hideLoading();
                        // A business error with code -1 finishes the gesture as successful, and
                        // any other code finishes it as failed.
                        finishRefresh(refresh, code == -1);
                        if (!refresh) {
                            pageNo--;
                        }
                    }
                });
    }

    /**
     * Called on every outcome of loadPage, with the refresh flag that request started with. A
     * refresh goes to finishRefresh and a load-more goes to finishLoadMore.
     */
    private void finishRefresh(boolean refresh, boolean finish) {
        // The null check skips the layout call if refreshLayout has not been assigned.
        if (refreshLayout != null) {
            if (refresh) {
                refreshLayout.finishRefresh(finish);
            } else {
                refreshLayout.finishLoadMore(finish);
            }
        }
    }
}
