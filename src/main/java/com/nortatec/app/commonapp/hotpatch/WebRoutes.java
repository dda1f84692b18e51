/*
 * Builds URLs for H5 pages that use hash routing inside a single index.html. The index file is
 * looked for first in the active hot-patch package's htmls folder, then in the htmls folder under
 * the Jade directory, and otherwise taken from the app's bundled assets. buildHtmlUrl appends
 * "#<route>" to that index location and openPage adds query parameters through RouteParser, while
 * extractRoute does the reverse, pulling the route back out of such a URL. The public path
 * constants are the route strings passed to these methods.
 */
package com.nortatec.app.commonapp.hotpatch;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.arouter.RouteParser;
import com.nortatec.app.common.utils.FileUtils;

import java.io.File;
import java.util.Map;

/**
 * @description 主包内H5页面路由
 */
public class WebRoutes {


    /** 视频发布作品详情页 */
    public static final String VIDEO_PUBLISHED_DETAIL_PATH = "/videos/publishedDetail";
    /** 短视频直播列表页 */
    public static final String VIDEOS_ONLINE_PATH = "/videos/online";
    /** 短视频达人列表页 */
    public static final String HUNTS_PATH = "/hunts";
    /** 短视频达入驻页 */
    public static final String HUNTS_CREATE_PATH = "/hunts/create";
    /** 用户隐私协议页 */
    public static final String PRIVACY_PAGE_PATH = "/pages/privacy";
    /** 平台免责声明页 */
    public static final String DISCLAIMER_PAGE_PATH = "/pages/disclaimer";
    /** 登录问题反馈页 */
    public static final String FEEDBACK_LOGIN_PATH = "/feedback/login";
    /** 直播问题反馈页 */
    public static final String FEEDBACK_LIVE_PATH = "/feedback/live";
    /** 平台/主播活动页 */
    public static final String LIVES_ACTIVE_PATH = "/lives/active";

    // 直播介绍页
    public static final String LIVES_INTRODUCE_PATH = "/lives/introduce";
    /** 钱包协议页 */
    public static final String WALLET_AGREEMENT_PATH = "/wallet/agreement";
    /** 个人钱包页 */
    public static final String WALLET_INDEX_PATH = "/wallet/index";
    /** 提现申请 */
    public static final String WALLET_WITHDRAW_APPLY_PATH = "/wallet/withdrawApply";
    /** 申请明细页 */
    public static final String WALLET_APPLY_DETAIL_PATH = "/wallet/applyDetail";
    /** 提现修改银行卡页 */
    public static final String WALLET_WITHDRAW_CARD_PATH = "/wallet/withdrawCard";
    /** 提现提交成功页 */
    public static final String WALLET_WITHDRAW_SUCCESS_PATH = "/wallet/withdrawSuccess";
    /** 钱包流水页 */
    public static final String WALLET_STATEMENT_PATH = "/wallet/statement";
    /** 账单明细页 */
    public static final String WALLET_STATEMENT_DETAIL_PATH = "/wallet/statementDetail";
    /** 银行列表页 */
    public static final String BANKS_PATH = "/banks";
    /** 钱包添加银行卡页 */
    public static final String WALLET_ADD_CARD_PATH = "/wallet/addCard";
    /** 钱包选择银行页 */
    public static final String WALLET_CHOOSE_BANK_PATH = "/wallet/chooseBank";
    /** 钱包手机验证页 */
    public static final String WALLET_PHONE_PATH = "/wallet/phone";
    /** 商品保证金页 */
    public static final String PAYS_TRANSFER_PATH = "/pays/transfer";
    /** 扫码支付页 */
    public static final String PAYS_CODE_PATH = "/pays/code";
    /** 行家委托章程页 */
    public static final String GOODS_TRUST_PATH = "/goods/trust";

    /**
     * Subfolder name shared by the hot-patch package, the Jade folder and the assets base URL.
     */
    private static final String HTML_DIR_NAME = "htmls"; // H5目录

    // 定义路由
    public static final String ROOT_PATH = "";
    private static final String DIST_DIR_NAME = "dist"; // dist目录
    /**
     * Serves both as the file to look up and, followed by "#", as the marker extractRoute searches
     * for.
     */
    private static final String INDEX_FILE_NAME = "index.html"; // 首页名称

    /**
     * 获取热更包中H5文件夹
     *
     * @return H5文件夹路径
     */
    private static String getPackageHtmlDir() {
        // Recomputed on every call, so a newly activated package is picked up at once.
        return new File(HotPatchManager.getCurrentPackageDir(), HTML_DIR_NAME).getAbsolutePath();
    }

    /**
     * 获取主包中的H5文件夹
     *
     * @return H5文件夹路径
     */
    private static String getBuiltinHtmlDir() {
        return new File(HotPatchManager.getJadeDir(), HTML_DIR_NAME).getAbsolutePath();
    }

    /**
     * 获取页面路径
     *
     * @param fileName 文件名
     * @return 页面路径
     */
    private static String resolveHtmlPath(@NonNull String fileName) {
        final String packageDir = getPackageHtmlDir();
        // The hot-patch package is checked first, so a downloaded page overrides the Jade copy and
        // the bundled asset.
        if (FileUtils.isFileAt(packageDir, fileName)) {
            return new File(packageDir, fileName).getAbsolutePath();
        }

        final String builtinDir = getBuiltinHtmlDir();
        if (FileUtils.isFileAt(builtinDir, fileName)) {
            return new File(builtinDir, fileName).getAbsolutePath();
        }

        if (fileName.startsWith("/")) {
            return getAssetBaseUrl() + fileName;
        }

        return getAssetBaseUrl() + "/" +fileName;
    }

    /**
     * 获取首页路径
     *
     * @return 首页路径
     */
    private static String getIndexPath() {
        return resolveHtmlPath(INDEX_FILE_NAME);
    }

    /**
     * 提取路由地址
     *
     * @param buildUrl 路由地址
     * @return 解析后的路由地址
     */
    public static String extractRoute(String buildUrl) {
        if (TextUtils.isEmpty(buildUrl)) return "";
        // Example: "/x/index.html#/orders/show?id=5" matches the 11-character marker
        // "index.html#", leaving "/orders/show?id=5", and the cut at "?" returns "/orders/show".
        final int indexTag = buildUrl.indexOf(INDEX_FILE_NAME + "#");
        // URLs without the marker, including a bare index path with no route, give "".
        if (indexTag < 0) return "";

        String route = buildUrl.substring(indexTag + (INDEX_FILE_NAME + "#").length());
        int queryIndex = route.indexOf("?");
        if (queryIndex >= 0) {
            return route.substring(0, queryIndex);
        }

        return route;
    }

    /**
     * 获取页面地址（完整路径）
     *
     * @param route 路由地址
     * @return 页面路径
     */
    public static String buildHtmlUrl(String route) {
        final StringBuilder stringBuilder = new StringBuilder(getIndexPath());
        // A null or empty route returns the bare index location with no "#".
        if (TextUtils.isEmpty(route)) {
            return stringBuilder.toString();
        }

        // 去除重复的前导斜杠
        if (route.startsWith("//")) {
            route = route.substring(1);
        }

        stringBuilder.append("#").append(route);
        return stringBuilder.toString();
    }

    /**
     * 打开H5页面
     *
     * @param route 路由地址
     * @param params 请求参数
     * @return 页面地址
     */
    public static String openPage(String route, Map<String, Object> params) {
        final String buildUrl = buildHtmlUrl(route);
        // How parameters are formatted is left to RouteParser; extractRoute ignores everything
        // from the first "?" after the hash.
        return RouteParser.getInstance().appendParams(buildUrl, params);
    }

    /**
     * 获取Assets基址
     */
    private static String getAssetBaseUrl() {
        return "file:///android_asset/" + HTML_DIR_NAME;
    }

    /** 我的设置 */
    public static final String USER_SET_PATH = "/user/set";
    /** 个人编辑 */
    public static final String USER_SET_PERSONAL_PATH = "/user/set/personal";
    /** 编辑昵称 */
    public static final String USER_EDIT_NICKNAME_PATH = "/user/editNickname";
    /** 绑定手机 */
    public static final String USER_BIND_PHONE_PATH = "/user/bindPhone";
    /** 优惠券列表 */
    public static final String USER_TICKETS_PATH = "/user/tickets";
    /** 个人藏宝阁 */
    public static final String USER_COLLECTIONS_PATH = "/user/collections";
    /** 我的足迹 */
    public static final String USER_FOOTPRINTS_PATH = "/user/footprints";
    /** 购物车 */
    public static final String CART_PATH = "/cart";
    /** 我的行头 */
    public static final String ORDERS_PATH = "/orders";
    /** 交易失败 */
    public static final String ORDERS_CREATE_FAIL_PATH = "/orders/createFail";
    /** 交易成功 */
    public static final String ORDERS_CREATE_PATH = "/orders/create";
    /** 订单详情 */
    public static final String ORDERS_SHOW_PATH = "/orders/show";
    /** 服务行头 */
    public static final String ORDERS_SERVICES_PATH = "/orders/services";
    /** 服务单详情 */
    public static final String ORDERS_SERVICES_SHOW_PATH = "/orders/services/show";
    /** 开发中 */
    public static final String BLANKS_DEVELOPING_PATH = "/blanks/developing";
    /** 地址列表 */
    public static final String ADDRESSES_PATH = "/addresses";
    /** 地址新增页 */
    public static final String ADDRESSES_CREATE_PATH = "/addresses/create";
    /** 结算页支付方式 */
    public static final String PAYS_MODE_PATH = "/pays/mode";
    /** 结算页支付方式 */
    public static final String PAYS_SPLIT_PATH = "/pays/split";
    /** 我的店铺 */
    public static final String SHOPS_PATH = "/shops";
    /** 视频号认证 */
    public static final String SHOPS_APPLY_VIDEO_PATH = "/shops/apply/video";
    /** 竞拍号认证 */
    public static final String SHOPS_APPLY_AUCTION_PATH = "/shops/apply/auction";
    /** 视频号申请 */
    public static final String VIDEOS_APPLY_PATH = "/videos/apply";
    /** 达人入驻 */
    public static final String VIDEOS_CREATE_PATH = "/videos/create";
    /** 视频下单 */
    public static final String ORDERS_CREATE_VIDEO_ORDER_PATH = "/orders/createVideoOrder";

}
