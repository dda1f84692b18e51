/*
 * Lets page JavaScript report that a publish has finished, which takes the user to the auction
 * management page.
 */
package com.nortatec.app.auction.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.commonapp.webview.WebBridge;

/**
 * 发布结果JsBridge
 */

public class PublishResultJsBridge extends WebBridge {

    public PublishResultJsBridge(Context context, String params) {
        super(context, params);
    }

    /**
     * The text argument is only logged. Every call navigates to the same route, whatever its
     * content.
     */
    @JavascriptInterface
    public void JD_PublishResult(String text) {
        log("JD_PublishResult() text: " + text);
        RouteUtils.createPostcardFromUrl("/auction/AuctionManage/Page").navigation(getContext());
    }

}
