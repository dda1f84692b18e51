/*
 * Turns a url into a RouteInfo and offers helpers to read, test and append url query parameters.
 * parseRoute splits a jade-scheme authority such as JD.Module.Page on dots and maps the module to
 * a root path. It then calls fillRoute to join the segments and to collect parameters through
 * getQueryParams. Urls with any other scheme are kept whole as external routes. getQueryParams
 * reads both the query and a query inside the fragment, and appendParams uses hasQuery to choose
 * between ? and &.
 */
package com.nortatec.app.arouter;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteParser {
    /**
     * Every internal authority must start with this prefix and have something after it; the
     * segment it yields is later replaced by the root path.
     */
    private static final String JD_PREFIX = "JD.";

    /**
     * HTML
     */
    private static final String JD_INDEX_HTML = "JD.index.html";
    /**
     * 在线支付
     */
    private static final String JD_ONLINE_PAY = "JD.Online.Pay";
    /**
     * Replaces the rootPath of JD.index.html routes, so that field holds this tag rather than a
     * slash path.
     */
    static final String TYPE_HTML = "html";
    static final String TYPE_PAY = "pay";
    /**
     * Set as rootPath instead of the module root when a sub-check such as isPage or isSessionList
     * matches.
     */
    static final String PAGE_PATH = "/Page";
    public static final String STATUS_BAR_H = "statusBarH";
    public static final String NAVIGATION_H = "navigationH";
    public static final String VERSION = "version";
    public static final String VERSION_OS = "versionOS";

    /**
     * Only urls with this scheme are parsed as internal routes; any other scheme is passed through
     * as external.
     */
    private static final String SCHEME = "jade";
    /** 登录模块 */
    private static final String LOGIN = "Login";
    /** 地域模块，选择城市 */
    private static final String AREA = "Area";
    /** 首页 */
    private static final String HOME = "Home";
    /** 商品详情 */
    private static final String GOODS = "Goods";
    /** 消息列表 */
    private static final String SESSION = "Session";
    /** 通知 */
    private static final String NOTICE = "Notice";
    /** 直播 */
    private static final String LIVE = "Live";
    /** 拍卖 */
    private static final String AUCTION = "Auction";
    /** 拍卖官后台 */
    private static final String AUCTION_MANAGE = "AuctionManage";
    /** 短视频 */
    private static final String SVIDEO = "SVideo";
    /** 个人中心 */
    private static final String USER = "User";
    /** 设置中心 */
    private static final String SET = "Set";
    /** 收货地址 */
    private static final String ADDRESS = "Address";
    /** 手机号码管理 */
    private static final String MOBILE = "Mobile";
    /** 订单 */
    private static final String ORDER = "Order";
    /** 收藏 */
    private static final String COLLECT = "Collect";
    /** 找货 */
    private static final String FIND_GOODS = "FindGoods";
    /** 积分 */
    private static final String POINTS = "Points";
    /** 钱包 */
    private static final String WALLET = "Wallet";

    /**
     * RouteUtils.parseParams drops these keys when asked to ignore special parameters;
     * getSpecialParam computes their values.
     */
    public static final String[] SPECIAL_PARAMS = {STATUS_BAR_H, NAVIGATION_H, VERSION, VERSION_OS};

    private RouteParser() {

    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, once, by class initialization.
     */
    private static class SingletonHolder {
        private static final RouteParser INSTANCE = new RouteParser();
    }

    public static RouteParser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 转化跳转路由
     *
     * @param url 跳转路由
     * @return {@link RouteInfo}
     */
    public RouteInfo parseRoute(String url) {
        // The url is stored first so even early returns carry it; those returns skip the log at
        // the end.
        RouteInfo routeInfo = new RouteInfo();
        routeInfo.setUrl(url);
        if (TextUtils.isEmpty(url)) {
            return routeInfo;
        }
        Uri uri = Uri.parse(url);
        // Urls without an authority return here before the scheme check, leaving internal at its
        // default true and the path and params fields null.
        if (uri == null || uri.getAuthority() == null) {
            return routeInfo;
        }
        if (SCHEME.equals(uri.getScheme())) {
            // 1.内部跳转
            String authority = uri.getAuthority();
            // For example JD. alone fails the length check and Home.Index fails the prefix check;
            // both return with only url set.
            if (TextUtils.isEmpty(authority) || !authority.startsWith(JD_PREFIX) || authority.length() <= JD_PREFIX.length()) {
                return routeInfo;
            }
            switch (authority) {

                case JD_INDEX_HTML: {
                    String path = uri.getPath();
                    if (path == null || path.length() == 0) {
                        return routeInfo;
                    }
                    String[] fullPaths = new String[] { "/common".substring(1), path.substring(1) };
                    fillRoute(routeInfo, uri, fullPaths);
                    routeInfo.setRootPath(TYPE_HTML);
                    routeInfo.setFullPath(routeInfo.getFullPath());
                    break;
                }
                case JD_ONLINE_PAY: {
                    List<String> paths = uri.getPathSegments();
                    if (paths == null || paths.isEmpty()) {
                        return routeInfo;
                    }
                    String[] fullPaths = new String[] { "/common".substring(1), "Pay" };
                    fillRoute(routeInfo, uri, fullPaths);
                    routeInfo.setRootPath(TYPE_PAY);
                    // getParams is non-null here because fillRoute just stored a fresh map; a type
                    // key already in the query is overwritten.
                    routeInfo.getParams().put("type", paths.get(0));
                    break;
                }
                default: {
                    // Example: JD.Live.Page splits into JD, Live and Page; index 1 picks the
                    // module and index 2 is read by the sub-checks.
                    String[] fullPaths = authority.split("\\.");
                    String rootPath;
                    String suffixPath = "";
                    String module = fullPaths[1];
                    // Modules without a case of their own, such as Set, Address, Order and Wallet,
                    // fall to the default /person root.
                    switch (module) {
                        case LOGIN:
                        case AREA: {
                            rootPath = "/main";
                            break;
                        }
                        case HOME:
                        case GOODS: {
                            rootPath = "/home";
                            break;
                        }
                        case SESSION: {
                            rootPath = "/message";
                            if (isSessionList(fullPaths)) {
                                suffixPath = PAGE_PATH;
                            }
                            break;
                        }
                        case NOTICE: {
                            rootPath = "/message";
                            break;
                        }
                        case LIVE: {
                            rootPath = "/live";
                            if (isPage(fullPaths)) {
                                suffixPath = PAGE_PATH;
                            }
                            break;
                        }
                        case AUCTION: {
                            // Auction sets the page suffix only for the Home segment, then falls
                            // through to share the /auction root with AuctionManage.
                            if (isAuctionHome(fullPaths)) {
                                suffixPath = PAGE_PATH;
                            }
                        }
                        // fall through
                        case AUCTION_MANAGE: {
                            rootPath = "/auction";
                            break;
                        }
                        case SVIDEO: {
                            rootPath = "/svideo";
                            if (isSVideoList(fullPaths)) {
                                suffixPath = PAGE_PATH;
                            }
                            break;
                        }
                        case USER: {
                            // User sets the page suffix only for the Center segment, then falls
                            // through to the /person root.
                            if (isUserCenter(fullPaths)) {
                                suffixPath = PAGE_PATH;
                            }
                        }
                        // fall through
                        default: {
                            rootPath = "/person";
                        }
                    }
                    // The JD segment is overwritten with the root name minus its slash, so
                    // JD.Live.Page becomes live, Live, Page and fullPath /live/Live/Page.
                    fullPaths[0] =  rootPath.substring(1);
                    fillRoute(routeInfo, uri, fullPaths);
                    // fillRoute has set rootPath to /live; when a page suffix was chosen it is
                    // replaced by /Page.
                    if (!TextUtils.isEmpty(suffixPath)) {
                        routeInfo.setRootPath(suffixPath);
                    }
                }
            }
            routeInfo.setInternal(true);
        } else {
            // 3.第三方跳转
            routeInfo.setInternal(false);
            // External routes keep the whole url as fullPath and the scheme, such as https, as
            // rootPath; their parameters are parsed the same way as internal ones.
            routeInfo.setFullPath(url);
            routeInfo.setRootPath(uri.getScheme());
            routeInfo.setParams(getQueryParams(uri));
        }
        Logger.logObject("转化路由: " + JsonUtils.toJson(routeInfo));
        return routeInfo;
    }

    /**
     * 获取第3层路由
     *
     * @param fullPaths 完整路由数组
     * @return 第3层路由
     */
    private String getThirdSegment(String[] fullPaths) {
        // Fewer than three segments means there is no third level, which is answered with an empty
        // string so that isPage simply fails.
        if (fullPaths == null || fullPaths.length < 3) {
            return "";
        }
        return fullPaths[2];
    }

    private boolean isPage(String[] fullPaths) {
        return "Page".equals(getThirdSegment(fullPaths));
    }

    /**
     * Each of these checks needs at least three segments and must match both the module and the
     * third segment, for example Session and List.
     */
    private boolean isSessionList(String[] fullPaths) {
        if (fullPaths == null || fullPaths.length < 3) {
            return false;
        }
        return "Session".equals(fullPaths[1]) && ("List".equals(fullPaths[2]));
    }

    private boolean isSVideoList(String[] fullPaths) {
        if (fullPaths == null || fullPaths.length < 3) {
            return false;
        }
        return "SVideo".equals(fullPaths[1]) && ("List".equals(fullPaths[2]));
    }

    private boolean isAuctionHome(String[] fullPaths) {
        if (fullPaths == null || fullPaths.length < 3) {
            return false;
        }
        return "Auction".equals(fullPaths[1]) && ("Home".equals(fullPaths[2]));
    }

    private boolean isUserCenter(String[] fullPaths) {
        if (fullPaths == null || fullPaths.length < 3) {
            return false;
        }
        return "User".equals(fullPaths[1]) && ("Center".equals(fullPaths[2]));
    }

    /**
     * 补充路由: 根路由，目标路由，参数
     *
     * @param routeInfo {@link RouteInfo}
     * @param uri       {@link Uri} 跳转路由Uri
     * @param fullPaths 完整路由数组
     */
    private void fillRoute(@NonNull RouteInfo routeInfo, @NonNull Uri uri, @NonNull String[] fullPaths) {
        // Each segment gets a leading slash, so common and Pay give /common/Pay; the first segment
        // alone becomes the root path, which callers may overwrite.
        StringBuilder fullPathBuilder = new StringBuilder();
        for (String fullPath : fullPaths) {
            fullPathBuilder.append("/").append(fullPath);
        }
        routeInfo.setRootPath("/" + fullPaths[0]);
        routeInfo.setFullPath(fullPathBuilder.toString());
        routeInfo.setParams(getQueryParams(uri));
    }

    /**
     * 获得Uri中的参数
     *
     * @param uri {@link Uri}
     * @return 参数
     */
    @NonNull
    public Map<String, Object> getQueryParams(@NonNull Uri uri) {
        // Values come back decoded from getQueryParameter and are re-encoded with Uri.encode, so
        // RouteUtils.parseParams decodes them again; keys are trimmed, and a key without a value
        // maps to an empty string.
        Map<String, Object> params = new HashMap<>();
        Set<String> set = uri.getQueryParameterNames();
        if (set != null) {
            for (String key : set) {
                String val = uri.getQueryParameter(key);
                if (null == val) {
                    val = "";
                }
                params.put(key.trim(), Uri.encode(val));
            }
        }
        // 支持URL中的参数放在#后面进行传递
        String fragment = uri.getFragment();
        // The fragment is parsed as its own Uri so a hash route like #/goods?id=2 yields id; it is
        // read after the query, so for ?id=1#/goods?id=2 the map holds id=2.
        if (!TextUtils.isEmpty(fragment)) {
            Uri uriFragment = Uri.parse(fragment);
            Set<String> fragmentSet = uriFragment.getQueryParameterNames();
            if (fragmentSet != null) {
                for (String key : fragmentSet) {
                    String val = uriFragment.getQueryParameter(key);
                    if (null == val) {
                        val = "";
                    }
                    params.put(key.trim(), Uri.encode(val));
                }
            }
        }
        return params;
    }

    /**
     * Reads only the real query, not the fragment; returns null for an empty url or an absent key,
     * and an empty string for a key without a value, after one more Uri.decode.
     */
    public String getQueryParam(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Set<String> params = uri.getQueryParameterNames();
        if (!params.contains(key)) {
            return null;
        }
        String value = uri.getQueryParameter(key);
        if (value == null) {
            value = "";
        }
        return Uri.decode(value);
    }

    /**
     * 获得路由路径
     *
     * @param uri 路由Uri
     * @return 路由路径
     */
    public String getRoutePath(@NonNull Uri uri) {
        String path = uri.getPath();
        if (path != null && path.startsWith("/") && path.length() > 1) {
            return path;
        }
        String url = uri.getFragment();
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Uri.parse(url).getPath();
    }

    /**
     * 判断url是否存在参数
     *
     * @param url 待判断的url
     * @return true：存在参数
     */
    public boolean hasQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        String fragment = uri.getFragment();
        // The fragment's query is checked only when the real query is empty, matching where
        // getQueryParams looks for parameters.
        if (TextUtils.isEmpty(query) && !TextUtils.isEmpty(fragment)) {
            query = Uri.parse(fragment).getQuery();
        }
        return !TextUtils.isEmpty(query);
    }

    /**
     * 添加Url参数
     *
     * @param url    待添加的url
     * @param params url参数
     * @return 完整的url
     */
    public String appendParams(String url, Map<String, ?> params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params == null || params.isEmpty()) {
            return url;
        }
        // 是否包含其它参数
        boolean hasQuery = hasQuery(url);
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append(!hasQuery ? "?" : "&");
        for (String key : params.keySet()) {
            // Values pass through String.valueOf and Uri.encode, so a space becomes %20 and a null
            // value becomes the text null; keys are appended unchanged.
            String value = Uri.encode(String.valueOf(params.get(key)));
            urlBuilder.append(key).append("=").append(value).append("&");
        }
        // 删除末尾的&
        urlBuilder.deleteCharAt(urlBuilder.length() - 1);
        return urlBuilder.toString();
    }

    public String getSpecialParam(@NonNull String key) throws Resources.NotFoundException {
        if (STATUS_BAR_H.equals(key)) {
            // Heights are read in pixels, converted by DimenUtils.px2sp and rounded up with
            // Math.ceil before being returned as text.
            int statusBarH = DeviceUtils.getStatusBarHeight(BaseApplication.getInstance());
            return String.valueOf((int) Math.ceil(DimenUtils.px2sp(BaseApplication.getInstance(), statusBarH)));
        } else if (NAVIGATION_H.equals(key)) {
            int navigationBarH = DeviceUtils.getNavigationBarHeight(BaseApplication.getInstance());
            return String.valueOf((int) Math.ceil(DimenUtils.px2sp(BaseApplication.getInstance(), navigationBarH)));
        } else if (VERSION.equals(key)) {
            return DeviceUtils.getVersionName(BaseApplication.getInstance());
        } else if (VERSION_OS.equals(key)) {
            return "Android " + DeviceUtils.getSystemVersion();
        } else {
            // Any key outside SPECIAL_PARAMS throws, so callers must check membership first.
            throw new Resources.NotFoundException("不是特殊参数");
        }
    }
}
