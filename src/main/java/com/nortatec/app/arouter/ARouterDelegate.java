package com.nortatec.app.arouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.webview.WebViewActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ARouterDelegate {

    public static final String SCHEME_SEPARATOR = "://";
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String KEY_PART = "YOUR_KEY_PART";

    /**
     * Held weakly so the delegate does not keep an Activity alive; once it is collected,
     * getContext returns null and navigation(getContext()) calls receive null.
     */
    private WeakReference<Context> contextRef;

    public ARouterDelegate(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    private Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * Unlike navigateScheme, the string goes to the parser untouched, with no empty check and no
     * protocol stripping.
     */
    public void pushScheme(String scheme) {
        Logger.logObject("ARouterDelegate pushDelegate() --> scheme: " + scheme);
        route(RouteParser.getInstance().parseRoute(scheme));
    }

    public void navigateScheme(String scheme) {
        Logger.logObject("ARouterDelegate schemeDelegate() --> scheme: " + scheme);
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        StringBuilder builder = new StringBuilder(scheme);
        String protocol = Uri.parse(scheme).getScheme(); // 协议名称，比如http
        int protocolLength = null == protocol ? 0 : protocol.length() + SCHEME_SEPARATOR.length();
        builder.delete(0, protocolLength); // 剔除 http:// 或 https://
        route(RouteParser.getInstance().parseRoute(builder.toString()));
    }

    /**
     * Order matters: the internal flag is tested before the empty-path check, so external routes
     * reach the web view even with an empty path. "/Page" roots are taken before the group switch,
     * so main tabs never reach routeMain. Groups not listed in the switch are silently ignored.
     */
    public void route(@NonNull RouteInfo routeInfo) {
        if (!routeInfo.isInternal()) { // 非internal的一律以web方式打开
            openUrl(routeInfo.getFullPath(), routeInfo.getParams());
            return;
        }

        if (TextUtils.isEmpty(routeInfo.getFullPath())) { // 未处理的scheme
            return;
        }

        if ("/Page".equals(routeInfo.getRootPath())) { // 主页面Tab
            openMainTab(routeInfo);
            return;
        }

        // Cases compare against the slash-prefixed group constants, so the first segment must
        // equal one exactly, including case, such as "/person".
        switch (RouteUtils.getFirstSegment(routeInfo.getFullPath())) { // 分组
            case RouterPaths.COMMON: // common
                routeCommon(routeInfo);
                break;
            case RouterPaths.MAIN: // main
                routeMain(routeInfo);
                break;
            case RouterPaths.HOME: // home
                routeHome(routeInfo);
                break;
            case RouterPaths.MESSAGE: // message
                routeMessage(routeInfo);
                break;
            case RouterPaths.LIVE: // live
                routeLive(routeInfo);
                break;
            case RouterPaths.PERSON: // person
                routePerson(routeInfo);
                break;
            case RouterPaths.AUCTION: // auction
                routeAuction(routeInfo);
                break;
            case RouterPaths.SVIDEO:    // svideo
                routeSvideo(routeInfo);
                break;
            default:
                break;
        }
    }

    /**
     * @param url    打开{@link String}网页地址
     * @param params web参数
     */
    private void openUrl(String url, Map<String, Object> params) {
        // singleUrl is true, so an external URL is used exactly as given and its params reach the
        // page only as JSON data.
        openWebView(true, url, params);
    }

    /**
     * @param routeInfo URI解析信息
     * @desc 打开主页面Tab
     */
    private void openMainTab(@NonNull RouteInfo routeInfo) {
        // The parsed params go to the main page, with the first segment of the full path added as
        // the "tab" extra.
        RouteUtils.createPostcard(RouterPaths.MAIN_MAIN, routeInfo.getParams())
                .withString("tab", RouteUtils.getFirstSegment(routeInfo.getFullPath()))
                .navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Common app 处理
     */
    private void routeCommon(@NonNull RouteInfo routeInfo) {
        // Keyed on the root path rather than the first segment. "pay" shows the pay dialog. "html"
        // strips the first segment and opens the rest as an HTML page with params appended. Any
        // other common path is navigated natively.
        switch (routeInfo.getRootPath()) {
            case "pay": // 支付
                openPay(routeInfo.getParams());
                break;
            case "html": // WebHtml/Page
                openWebView(false, WebRoutes.buildHtmlUrl(RouteUtils.stripFirstSegment(routeInfo.getFullPath())), routeInfo.getParams());
                break;
            default:
                RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
                break;
        }
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Main app 处理
     */
    private void routeMain(@NonNull RouteInfo routeInfo) {
        if (RouterPaths.MAIN_AREA_CHOICE.equals(routeInfo.getFullPath())) {
            // Returns early when the context is gone, so an area-choice route does nothing without
            // a live context. Other main paths still call navigation with a null context.
            if (null == contextRef || contextRef.get() == null) {
                return;
            }
            Context context = getContext();
            // Only an Activity can start for a result, using WebViewActivity.REQUEST_BIND_PHONE as
            // the request code; any other context falls through to plain navigation below.
            if (context instanceof Activity) {
                RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(((Activity) context), WebViewActivity.REQUEST_BIND_PHONE);
                return;
            }
        }
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Home app 处理
     */
    private void routeHome(@NonNull RouteInfo routeInfo) {
        // Navigates to the full path with the parsed params unchanged; the message, live, auction
        // and svideo handlers below do exactly the same.
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Message app 处理
     */
    private void routeMessage(@NonNull RouteInfo routeInfo) {
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Live app 处理
     */
    private void routeLive(@NonNull RouteInfo routeInfo) {
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc Auction app 处理
     */
    private void routeAuction(@NonNull RouteInfo routeInfo) {
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }

    /**
     * @param routeInfo URI解析信息
     * @desc svideo app 处理
     */
    private void routeSvideo(@NonNull RouteInfo routeInfo) {
        RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
    }


    /**
     * @param routeInfo URI解析信息
     * @desc Person app 处理
     */
    private void routePerson(@NonNull RouteInfo routeInfo) {
        // Exact full-path matches decide the target. Four person paths open HTML pages with the
        // route params appended, and the advice page is redirected to PERSON_FEEDBACK. Every other
        // person path, wallet paths included, navigates natively.
        switch (routeInfo.getFullPath()) {
            case RouterPaths.PERSON_ORDER_CREATE:
                openWebView(false, WebRoutes.buildHtmlUrl("/orders/create"), routeInfo.getParams());
                break;
            case RouterPaths.PERSON_ADDRESS_LIST:
                openWebView(false, WebRoutes.buildHtmlUrl("/addresses"), routeInfo.getParams());
                break;
            case RouterPaths.PERSON_FIND_GOODS_LIST:
                openWebView(false, WebRoutes.buildHtmlUrl("/hunts"), routeInfo.getParams());
                break;
            case RouterPaths.PERSON_MOBILE_SET:
                openWebView(false, WebRoutes.buildHtmlUrl("/user/bindPhone"), routeInfo.getParams());
                break;
            case RouterPaths.PERSON_ADVICE_MAIN:// 跳转到客服中心页面
                RouteUtils.createPostcard(RouterPaths.PERSON_FEEDBACK, routeInfo.getParams()).navigation(getContext());
                break;
            default:
                RouteUtils.createPostcard(routeInfo.getFullPath(), routeInfo.getParams()).navigation(getContext());
                break;
        }
    }

    /**
     * @param singleUrl 为true时不拼接params
     * @param url      打开{@link String}网页地址
     * @param params   web参数
     * @desc 打开Web页面
     */
    public void openWebView(boolean singleUrl, String url, Map<String, Object> params) {
        // Route query values arrive Uri-encoded; decode them so appendParams encodes them once.
        params = decodeValues(params);
        // 隐藏导航栏
        boolean isHideNavigation = params != null && params.containsKey("hide_navgation") ?
                "1".equals(params.get("hide_navgation")) :
                false;
        String realParams = JsonUtils.toJson(params);
        // With singleUrl true the URL stays as given and the params reach the page only through
        // the JSON data.
        if (!singleUrl) {
            url = RouteParser.getInstance().appendParams(url, params);
        }
        // IS_HIDE_TITLE is true only when hide_navgation holds the string "1"; a missing key, "0"
        // or a non-String value such as an Integer 1 gives false.
        RouteUtils.createPostcardWithJson(RouterPaths.COMMON_WEB_VIEW, realParams)
                .withString("EXTRA_DATA_URL", url)
                .withBoolean("IS_HIDE_TITLE", isHideNavigation)
                .navigation(getContext());
    }

    /**
     * @param params 支付参数
     * @desc 支付
     */
    private void openPay(Map<String, ?> params) {
        if (null == contextRef || contextRef.get() == null) {
            return;
        }

        Context context = getContext();
        // Only a FragmentActivity can host the pay dialog; with any other context nothing is
        // shown.
        if (context instanceof FragmentActivity) {
            // The pay dialog reads its arguments raw, so the Uri-encoded route values are decoded
            // here (WeChat "package=Sign=WXPay" must not arrive as "Sign%3DWXPay").
            DialogFragment payFragment = (DialogFragment) RouteUtils.createPostcard(RouterPaths.COMMON_PAY, decodeValues(params)).navigation();
            payFragment.show(((FragmentActivity) context).getSupportFragmentManager(), RouterPaths.COMMON_PAY);
        }
    }

    /**
     * Copy of params with each String value Uri-decoded; null stays null.
     */
    private static Map<String, Object> decodeValues(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        // Builds a new map, so the caller's params stay unchanged. For example, "a%20b" becomes "a
        // b", while non-String values such as an Integer are copied as they are.
        Map<String, Object> decoded = new HashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            decoded.put(entry.getKey(), value instanceof String ? Uri.decode((String) value) : value);
        }
        return decoded;
    }

}
