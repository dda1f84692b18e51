/*
 * Bridge that takes one route away from the inherited JD_Route handling and adds a JD_CheckReasons
 * notification. JD_Route parses the route; the cash-out account path goes to RouteCallback when
 * one is set, and every other route falls through to the base class. JD_CheckReasons calls
 * ReasonsCallback.onAgree through runOnMainThread.
 */
package com.nortatec.app.person.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.nortatec.app.arouter.RouteInfo;
import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.commonapp.webview.WebBridge;

public class RouteInterface extends WebBridge {

    private ReasonsCallback reasonsCallback;
    private RouteCallback routeCallback;

    public void setReasonsCallback(ReasonsCallback reasonsCallback) {
        this.reasonsCallback = reasonsCallback;
    }

    public void setRouteCallback(RouteCallback listener) {
        this.routeCallback = listener;
    }

    public RouteInterface(Context context) {
        super(context, "");
    }

    public RouteInterface(Context context, String channel) {
        super(context, channel);
    }

    @Override
    @JavascriptInterface
    public void JD_Route(String callback) {
        // The route is parsed here even when it will be handed to super, which receives the raw
        // string again.
        RouteInfo info = RouteParser.getInstance().parseRoute(callback);

        // A route whose full path is "/person/Wallet/CashOutAccount" goes to onRoute on the bridge
        // thread. Any other path, or an unset callback, uses the inherited routing.
        if ("/person/Wallet/CashOutAccount".equals(info.getFullPath()) && routeCallback != null) {
            routeCallback.onRoute(info);
            return;
        }
        super.JD_Route(callback);
    }

    @JavascriptInterface
    public void JD_CheckReasons(String callback) {
        // The argument is only logged; the callback receives no data.
        log("JD_CheckReasons() text: " + callback);

        if (this.reasonsCallback != null) {
            runOnMainThread(this::notifyResponse);
        }
    }

    private void notifyResponse() {
        reasonsCallback.onAgree();
    }

    public interface ReasonsCallback {

        void onAgree();
    }

    public interface RouteCallback {

        void onRoute(RouteInfo info);
    }
}
