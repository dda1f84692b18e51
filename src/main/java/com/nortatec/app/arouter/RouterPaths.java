/*
 * Route path strings used by the routing code in this package. Every path starts with one of eight
 * group segments: /message, /live, /person, /common, /auction, /svideo, /main or /home.
 * ARouterDelegate.route dispatches on that first segment by comparing it with the bare group
 * constants declared here. Matching is exact and case-sensitive, so renaming a path changes which
 * handler and screen it reaches. Section headings do not decide routing: MESSAGE_SESSION_LIST sits
 * under the home heading yet belongs to the /message group.
 */
package com.nortatec.app.arouter;

/**
 * As interface fields these are implicitly public static final compile-time constants, which is
 * what lets ARouterDelegate use them as switch case labels.
 */
public interface RouterPaths {

    ////////////////////////////////////////////////////////////////// 资讯 事件 /////////////////////////////////////////////////////////////////
    String MESSAGE_NOTICE_LIST = "/message/Notice/List";
    /**
     * Message-group paths go through ARouterDelegate.routeMessage, which navigates to them
     * unchanged with the parsed params.
     */
    String MESSAGE_ACTION_LIST = "/message/Action/List";

    ////////////////////////////////////////////////////////////////// 聊天 /////////////////////////////////////////////////////////////////
    String MESSAGE_SESSION_DETAIL = "/message/Session/Detail";
    String MESSAGE_SEVER_LIST = "/message/Sever/List";
    String MESSAGE_CAPTURE_VIDEO = "/message/Capture/Video";
    String MESSAGE_PROVIDER_SESSION = "/message/provider/session";

    ////////////////////////////////////////////////////////////////// 直播 /////////////////////////////////////////////////////////////////
    String LIVE_PAGE = "/live/Live/Page";
    String LIVE_LIST_PAGE = "/live/Live/List/Page";
    String LIVE_LIST = "/live/Live/List";
    String LIVE_DETAIL = "/live/Live/Detail";
    String LIVE_BACK = "/live/Live/Back";
    String LIVE_PREVIEW = "/live/Live/Preview";
    String LIVE_PREVIEW_CHAT = "/live/Live/Preview/Chat";
    // 直播商品推荐
    String LIVE_PREVIEW_INTRODUCE = "/live/Live/Preview/Introduce";
    // 直播商品购物车
    String LIVE_GOODS_SHOPPING = "/live/Live/Goods/Shopping";

    /**
     * Paths under /live, this one included, can also be rewritten by the live replace provider
     * before ARouter resolves them.
     */
    String LIVE_STATUS_CHECKING = "/live/Live/Status/Checking";

    /**
     * Fetched by ARouterPathReplaceService for every URI whose first segment is /live, and cast to
     * ARouterPathReplaceProvider.
     */
    String LIVE_PROVIDER_PATH_REPLACE = "/live/Live/Provider/PathReplace";
    String LIVE_PROVIDER_PREFERENCE = "/live/Live/Provider/Preference";

    ////////////////////////////////////////////////////////////////// 我的/个人中心 /////////////////////////////////////////////////////////////////
    /** 账号个人中心页面 */
    String PERSON_USER_CENTER = "/person/User/Center";
    /**
     * This path, PERSON_ADDRESS_LIST, PERSON_MOBILE_SET and PERSON_FIND_GOODS_LIST are caught by
     * routePerson and opened as HTML pages; for example, PERSON_ADDRESS_LIST becomes the page
     * built from "/addresses". Other person paths navigate natively.
     */
    String PERSON_ORDER_CREATE = "/person/Order/Create";
    String PERSON_ORDER_DETAIL = "/person/Order/Detail";
    String PERSON_ORDER_PAY = "/person/Order/Pay";
    /** 收货地址列表页面 */
    String PERSON_ADDRESS_LIST = "/person/Address/List";
    /** 设置中心页面 */
    String PERSON_SET_CENTER = "/person/Set/Center";
    /** 修改个人信息，用户信息页面 */
    String PERSON_USER_SET = "/person/User/Set";
    /** 绑定手机号码页面 */
    String PERSON_MOBILE_SET = "/person/Mobile/Set";

    ////////////////////////////////////////////////////////////////// 路由（internal） /////////////////////////////////////////////////////////////////
    String COMMON = "/common";
    /**
     * Although listed under the internal heading, these are /auction paths, so they are dispatched
     * by routeAuction and not by the common handler.
     */
    String AUCTION_MANAGE_LIST = "/auction/AuctionManage/List";
    String AUCTION_MANAGE_EDIT_PRODUCT = "/auction/AuctionManage/EditProduct";
    String AUCTION_MANAGE_EDIT_PRICE = "/auction/AuctionManage/EditPrice";
    String AUCTION_MANAGE_PUBLISH = "/auction/AuctionManage/Publish";

    ////////////////////////////////////////////////////////////////// 短视频 /////////////////////////////////////////////////////////////////
    String SVIDEO_LIST                  = "/svideo/SVideo/List";                    // 短视频列表
    /**
     * Short-video paths go through routeSvideo unchanged; URIs under /svideo can also be rewritten
     * by the provider at SVIDEO_PROVIDER_PATH_REPLACE.
     */
    String SVIDEO_RECORD                = "/svideo/SVideo/Record";                  // 短视频录制
    String SVIDEO_EDIT                  = "/svideo/SVideo/Edit";                    // 短视频编辑
    String SVIDEO_RELEASE               = "/svideo/SVideo/Release";                 // 短视频发布
    String SVIDEO_FILED                 = "/svideo/SVideo/FILED";                   // 短视频归档
    String SVIDEO_DRAFTS                = "/svideo/SVideo/Drafts";                  // 短视频草稿
    String SVIDEO_DETAIL                = "/svideo/SVideo/Detail";                  // 短视频详情
    String SVIDEO_DETAIL_SINGLE         = "/svideo/SVideo/DetailSingle";            // 短视频详情单个视频
    String SVIDEO_USER_VIDEO            = "/svideo/SVideo/UserVideo";               // 用户视频列表

    String SVIDEO_PERSONAL_VIDEO        = "/svideo/SVideo/PersonalVideo";           // 短视频个人中心
    String SVIDEO_WATCH_HISTORY         = "/svideo/SVideo/WatchHistory";            // 短视频观看历史

    /**
     * The lower-case "search" and "searchResult" segments are part of the exact strings, and
     * matching is case-sensitive.
     */
    String SVIDEO_SEARCH                = "/svideo/SVideo/search";                  // 短视频搜索
    String SVIDEO_SEARCH_RESULT         = "/svideo/SVideo/searchResult";            // 短视频搜索结果
    String SVIDEO_PROVIDER_PATH_REPLACE = "/svideo/SVideo/Provider/PathReplace";    // 短视频路径替换器
    String SVIDEO_STATUS_CHECKING       = "/svideo/SVideo/Status/Checking";         // 短视频检查状态
    ////////////////////////////////////////////////////////////////// 找货/收藏/打赏/建议/设置/客服中心 /////////////////////////////////////////////////////////////////
    /**
     * 找货列表
     */
    String PERSON_FIND_GOODS_LIST = "/person/FindGoods/List";
    /**
     * 收藏列表
     */
    String PERSON_COLLECT_LIST = "/person/Collect/List";
    /**
     * 打赏页面
     */
    String PERSON_POINTS_PAY = "/person/Points/Pay";
    /**
     * 客服中心
     */
    String PERSON_FEEDBACK = "/person/Feedback";
    /**
     * 建议中心首页
     */
    String PERSON_ADVICE_MAIN = "/person/Advice/Main";

    ////////////////////////////////////////////////////////////////// 钱包 /////////////////////////////////////////////////////////////////
    /**
     * 钱包(路径替换)
     */
    String WALLET_PROVIDER_PATH_REPLACE = "/person/Wallet/Provider/PathReplace";
    /**
     * 钱包
     * */
    String WALLET_AGREEMENT = "/person/Wallet/Agreement";
    /**
     * Wallet paths live in the /person group. route therefore sends them to routePerson's default
     * branch, and their path replacement uses WALLET_PROVIDER_PATH_REPLACE, the provider fetched
     * for every /person URI.
     */
    String WALLET_MAIN = "/person/Wallet/Main";
    String WALLET_BUSINESS_MAIN = "/person/WalletBusiness/Main";
    String WALLET_CASH_OUT_APPLY = "/person/Wallet/CashOutApply";
    String WALLET_CASH_OUT_APPLY_DETAIL = "/person/Wallet/CashOutApplyDetail";
    String WALLET_CASH_OUT_ACCOUNT = "/person/Wallet/CashOutAccount";
    String WALLET_CASH_OUT_ACCOUNT_DETAIL = "/person/Wallet/CashOutAccountDetail";
    String WALLET_DETAILED_LIST = "/person/Wallet/DetailedList";
    String WALLET_DETAILED_DETAIL = "/person/Wallet/DetailedDetail";
    String WALLET_BANK_CARD_LIST = "/person/Wallet/BankCardList";
    String WALLET_BANK_CARD_ADD = "/person/Wallet/BankCardAdd";
    String WALLET_RELEVANT_PHONE = "/person/Wallet/RelevantPhone";

    String WALLET_MAIN_CHECKING = "/person/Wallet/Main/Checking";
    String WALLET_PROVIDER_PREFERENCE = "/person/Wallet/Provider/Preference";
    String PERSON_BIND_CARD = "/person/Bind/Card";
    String PERSON_TRANSFER_PAY = "/person/Transfer/Pay";
    String PERSON_EBANK_PAY = "/person/EBank/Pay";

    ////////////////////////////////////////////////////////////////// 拍卖 /////////////////////////////////////////////////////////////////
    /** 拍卖列表 */
    String AUCTION_HOME = "/auction/Auction/Home";
    String AUCTION_DETAIL = "/auction/Auction/Detail";
    /** 拍卖管理 */
    String AUCTION_MANAGE_PAGE = "/auction/AuctionManage/Page";

    ////////////////////////////////////////////////////////////////// main app分组 /////////////////////////////////////////////////////////////////
    String MAIN = "/main";

    ////////////////////////////////////////////////////////////////// home app分组 /////////////////////////////////////////////////////////////////
    String HOME = "/home";

    ////////////////////////////////////////////////////////////////// live app分组 /////////////////////////////////////////////////////////////////
    String LIVE = "/live";

    ////////////////////////////////////////////////////////////////// message app分组 /////////////////////////////////////////////////////////////////
    String MESSAGE = "/message";

    ////////////////////////////////////////////////////////////////// auction app分组 /////////////////////////////////////////////////////////////////
    String AUCTION = "/auction";

    ////////////////////////////////////////////////////////////////// svideo app分组 /////////////////////////////////////////////////////////////////
    String SVIDEO = "/svideo";
    ////////////////////////////////////////////////////////////////// person app分组 /////////////////////////////////////////////////////////////////
    String PERSON = "/person";

    ////////////////////////////////////////////////////////////////// common app分组 /////////////////////////////////////////////////////////////////
    /** WebView */
    String COMMON_WEB_VIEW = "/common/WebView";
    /**
     * COMMON_WEB_VIEW above is the only route ARouterDelegate.openWebView targets, handing it the
     * URL and the JSON params.
     */
    String COMMON_WEB_VIEW_PAGE = "/common/WebView/Page";
    String COMMON_WEB_HTML_PAGE = "/common/WebHtml/Page";
    /**
     * ARouterDegradeService redirects lost routes here, passing the missing path as the "path"
     * extra.
     */
    String COMMON_NOT_FOUND = "/common/NotFound";
    /**
     * 支付
     */
    String COMMON_PAY = "/common/Pay";
    /**
     * COMMON_PAY above is resolved by openPay as a DialogFragment and shown with the path as its
     * tag; common routes whose root path is "pay" lead there.
     */
    String COMMON_WATCH_PICTURE = "/common/Watch/Picture";
    String COMMON_MEDIA_PREVIEW = "/common/Media/Preview";

    ////////////////////////////////////////////////////////////////// main /////////////////////////////////////////////////////////////////
    String MAIN_SPLASH = "/main/Splash";
    /**
     * Main-group paths go through routeMain, where only MAIN_AREA_CHOICE is started for a result
     * from an Activity. MAIN_MAIN is also the target of every "/Page" main-tab route.
     */
    String MAIN_LOGIN_VIEW = "/main/Login/View";
    /**
     * 绑定手机号页面
     */
    String MAIN_BINDING_PHONE_NUMBER = "/main/BindingPhoneNumber";
    /**
     * 联系我们
     */
    String MAIN_CONTACT_US = "/main/ContactUs";
    /**
     * 切换地区
     */
    String MAIN_AREA_CHOICE = "/main/Area/Choice";
    /**
     * 验证码登录
     */
    String MAIN_LOGIN_CODE = "/main/LoginCode";
    /**
     * 主页面
     */
    String MAIN_MAIN = "/main/Main";

    ////////////////////////////////////////////////////////////////// home /////////////////////////////////////////////////////////////////
    String HOME_HOME_PAGE = "/home/Home/Page";
    /**
     * 商品详情
     */
    String HOME_GOODS_DETAIL = "/home/Goods/Detail";
    /**
     * 商品处理
     */
    String HOME_GOODS_PROVIDER_HANDLE = "/home/Goods/Provider/Handle";
    /** 消息列表 */
    String MESSAGE_SESSION_LIST = "/message/Session/List";
}
