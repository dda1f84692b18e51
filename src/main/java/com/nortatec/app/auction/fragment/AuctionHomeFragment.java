/*
 * Shows the auction home as a web page: once the view exists it appends query parameters to the
 * base auction URL and places a web view fragment in a child container, and it sets up the
 * immersive status bar on resume and releases it on pause.
 */
package com.nortatec.app.auction.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.auction.R;
import com.nortatec.app.auction.helper.AuctionUrls;
import com.nortatec.app.commonapp.base.BaseFragment;
import com.nortatec.app.commonapp.webview.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 拍卖主页（web版）
 */
@Route(path = "/auction/Auction/Home")
public class AuctionHomeFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auction;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWebPage();
    }

    @Override
    protected boolean isSwipeEnabled() {
        return false;
    }

    @Override
    protected boolean isLazyLoadEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // System windows are not fitted, so content can extend under the status bar; onPause
        // destroys this bar setup again.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    public void onPause() {
        super.onPause();
        ImmersionBar.with(this).destroy();
    }

    /**
     * Both parameters are appended to the base URL, whose host depends on the build variant.
     */
    private void loadWebPage() {
        Map<String, String> params = new HashMap<>();
        params.put("statusBarH", "");
        params.put("version", "");
        WebViewFragment webFragment = WebViewFragment.newInstance(RouteParser.getInstance().appendParams(AuctionUrls.BASE_URL, params));
        // The simple class name is used as the tag of the child fragment.
        addChildFragment(R.id.auction_panel_web, webFragment, AuctionHomeFragment.class.getSimpleName());
    }
}
