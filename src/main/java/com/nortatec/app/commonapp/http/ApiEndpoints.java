/*
 * Gathers the request paths, the domain keys and the per-build hosts used by the networking code.
 * Retrofit resolves paths against the base URL API_HOST, whose path is just "/", so there a
 * leading slash makes no difference: "/services" and "services" both give API_HOST plus
 * "services". HttpRetrofitManager pairs each domain key with one host and registers the pairs with
 * RetrofitUrlManager, and HotPatchApi uses VERSIONS_LAST.
 */
package com.nortatec.app.commonapp.http;

import com.nortatec.app.commonapp.config.BuildVariant;

public interface ApiEndpoints {

    //----用户-----
    /**
     * 标记消息已读
     */
    String MESSAGES_READ = "/messages/read";
    /**
     * 标记所有消息已读
     */
    String MESSAGES_READS = "/messages/reads";

    String SERVICES = "/services";
    String SERVICES_SHOW = "/services/show";
    /**
     * 获取直播间标签列表
     */
    String TAGS_RECOMMENDS = "/tags/recommends";
    /**
     * 分页获取直播列表
     */
    String LIVES = "/lives";
    /**
     * 获取所有直播中的宝贝列表
     */
    String LIVES_GOODS = "/lives/goods";
    String GOODS_IS_LOCK = "/goods/isLock";
    /**
     * /lives/show	获取一个直播间的详细信息
     */
    String LIVES_SHOW = "/lives/show";
    /**
     * 直播间关注
     */
    String LIVES_FOCUS = "/lives/focus";
    /**
     * 直播间预约提醒
     */
    String LIVES_REMIND = "/lives/remind";
    /**
     * 直播间禁言
     */
    String LIVES_MUTE = "/lives/mute";
    /**
     * 获取主播相关信息
     */
    String ANCHORS_SHOW = "/anchors/show";
    /**
     * 获取商品相关信息
     */
    String GOODS_SHOW = "/goods/show";
    /**
     * 上报用户行为
     */
    String USERS_BEHAVIOUR_STATISTICS = "/users/behaviourStatistics";
    /**
     * 账号详情查询
     */
    String ACCOUNT_QUERY_INFO = "app/account/queryAccountInfo";
    /**
     * 账号开通申请
     */
    String ACCOUNT_APPLICATION = "app/account/application";
    /**
     * 我的钱包首页
     */
    String MY_BURSE_HOME = "app/accountQuery/myBurseHome";
    /**
     * 余额变动记录列表
     */
    String BALANCE_LIST = "app/balance/list";
    /**
     * 余额变动记录详情
     */
    String BALANCE_DETAIL = "app/balance/detail";
    /**
     * 更换手机申请
     */
    String UPDATE_MOBILE_APPLY = "app/accountUpdate/updateMobileApply";
    /**
     * 更换手机申请发送验证码
     */
    String UPDATE_MOBILE_APPLY_SMS = "app/accountUpdate/updateMobileApplySMS";
    /**
     * 查询已绑定的银行卡列表
     */
    String QUERY_BANK_CARD_LIST = "app/accountQuery/queryBankCardList";

    String QUERY_CARD_LIST = "app/accountQuery/queryCardList";
    String SET_CARD_DEFAULT = "app/account/setCardDefault";
    String QUERY_CARD_DEFAULT = "app/accountQuery/queryCardDefault";

    //----域名-----
    String DOMAIN_API_KEY = "api";

    //----拍卖相关-----
    String AUCTION_PATH = "/api/auction/";
    //我的拍卖相关URL
    String AUCTION_MY = AUCTION_PATH + "my";
    /**
     * AUCTION_BASE is the same string as AUCTION_PATH, "/api/auction/", and AUCTION_MY appends
     * "my" to give "/api/auction/my"; AUCTION_CATEGORY writes that prefix out literally as
     * "/api/auction/category/", so a change to AUCTION_PATH does not reach it.
     */
    String AUCTION_BASE = AUCTION_PATH;

    /**
     * 首页 搜索页面
     */
    String SEARCH_PAGE = "/s.php";


    //----提现相关-----
    /**
     * 账号开通及绑卡申请
     */
    String APPLICATION_AND_BINDING = "app/account/applicationAndBinding";
    /**
     * 账号开通及绑卡申请发送验证码
     */
    String APPLICATION_AND_BINDING_SMS = "app/account/applicationAndBindingSms";
    /**
     * 提交提现申请
     */
    String WITHDRAW_APPLY = "app/accountWithdrawCash/apply";
    /**
     * 发送短信验证码
     */
    String WITHDRAW_SMS = "app/accountWithdrawCash/sms";
    /**
     * 获取账户的提现信息
     */
    String WITHDRAW_MEMBER = "app/accountWithdrawCash/member";

    /**
     * 查询支付类型列表
     */
    String PAYMENT_TYPE_LIST = "app/paymentType/list";

    /**
     * 支付绑卡
     */
    String PAYMENT_BIND_CARD = "app/payment/bind/card";

    /**
     * 信息发送
     */
    String SMS_SEND_INFORM = "app/sms/sendInform";


    //------------------------------------------------//
    //---------------小视频------------------------//
    //------------------------------------------------//

    String SMALL_VIDEO_TOB_LIST = "v2/videoTOBList/smallVideo/listToB";
    /**
     * The small-video paths come in two families, "v2/videoTOBList/..." and "v2/videoList/...",
     * plus the unprefixed SMALL_VIDEO_ADD and VIDEOS; each prefix is written into its own string,
     * so none is built from another.
     */
    String SMALL_VIDEO_CRUST_LIST = "v2/videoList/smallVideo/crustList";
    String SMALL_VIDEO_ADD = "smallVideo/add";
    String VIDEOS = "videos";
    /**    小视频    */
    String SMALL_VIDEO_TOB_DELETE = "v2/videoTOBList/smallVideo/deleteToB";
    String SMALL_VIDEO_TOC_LIST = "v2/videoList/smallVideo/listToc";
    String SMALL_VIDEO_SINGLE_INFO = "v2/videoList/smallVideo/singleInfo";
    // 我的
    String STORES_FOLLOW = "/stores/follow";
    String STORES_SHOW = "/stores/show";
    String STORES_ME = "/stores/me";
    String VIDEOS_OFFLINE = "/videos/offline";
    String TAGS = "/tags";
    String TOP_BOT = "v2/topBot";
    /**
     * 搜索
     */
    String SMALL_VIDEO_SEARCH_LIST = "v2/videoList/smallVideo/searchList";
    /**
     * 浏览过的视频列表
     */
    String HISTORY_VIDEO_LIST = "v2/fcwcVideoHistory/getHistoryVideoList";
    String HISTORY_VIDEO_CANCEL = "v2/fcwcVideoHistory/cancel";
    /**
     * 关注/取消/点赞/取消
     */
    String STATISTICS_ADD_OR_CANCEL = "v2/statistics/addOrCancel";

    //拍卖分类信息
    String AUCTION_CATEGORY = "/api/auction/category/";
    /**
     * Domain keys are matched as exact strings: HttpRetrofitManager maps "api" to API_HOST,
     * "api_auction" to AUCTION_HOST, "api_wallet" to PAYMENT_HOST, "api_small_video" to
     * SMALL_VIDEO_HOST and "api_new" to NEW_API_HOST, so renaming a key changes the name its host
     * is registered under.
     */
    String DOMAIN_AUCTION_KEY = "api_auction";
    String DOMAIN_WALLET_KEY = "api_wallet";
    String DOMAIN_SMALL_VIDEO_KEY = "api_small_video";
    String DOMAIN_NEW_KEY = "api_new";

    String AUTH_SEND_SMS = "/authorizations/sendSms";
    String AUTH_LOGIN = "/authorizations/login";
    String AUTH_WECHAT_LOGIN = "/authorizations/wechatLogin";
    String AUTH_WECHAT_BIND_PHONE = "/authorizations/wechatBindPhone";
    String AUTH_QUICK_LOGIN = "/authorizations/quicklyLogin";
    String REGIONS = "/regions";
    String USERS_ME = "/users/me";
    String LOGS = "/logs";
    String DEVICES = "/devices";
    /**
     * HotPatchApi sends this path as a GET with the curh5pkg query, so a call with "abc" requests
     * "/versions/last?curh5pkg=abc" against API_HOST.
     */
    String VERSIONS_LAST = "/versions/last";
    String POSITIONS = "/positions";
    String USER_TRAFFIC = "/user/traffic";
    String POSTERS_IMAGE = "/posters/image";
    String MESSAGES_UNREAD = "/messages/unread";
    String MESSAGES = "/messages";
    /**
     * Hosts are picked from BuildVariant.isOfficialBuild() (and BuildVariant.host) once, when
     * this interface is initialised, and then stay fixed for the process. API_HOST is also the Retrofit base URL,
     * which Retrofit requires to end in a slash.
     */
    String API_HOST = BuildVariant.host(BuildVariant.isOfficialBuild() ? "https://api.service.example/" : "https://apitest.service.example/");
    /**
     * Unlike API_HOST, this value has no trailing slash; it is never a Retrofit base URL, only a
     * registered domain, and the auction paths supply their own leading slash.
     */
    String AUCTION_HOST = BuildVariant.host(BuildVariant.isOfficialBuild() ? "https://api-auction.site.example" : "http://test-api-auction.site.example");
    /**
     * This host also carries a path, "/p/" in both builds, while SMALL_VIDEO_HOST's path differs
     * by build: "/video/" for the official one and "/a/api/video/" otherwise.
     */
    String PAYMENT_HOST = BuildVariant.host(BuildVariant.isOfficialBuild() ? "https://payment.service.example/p/" : "https://dev.service.example:444/p/");
    String SMALL_VIDEO_HOST = BuildVariant.host(BuildVariant.isOfficialBuild() ?
            "https://ser.service.example/video/" : "https://dev.service.example:444/a/api/video/");
    String NEW_API_HOST = BuildVariant.host(BuildVariant.isOfficialBuild() ? "https://newapi.service.example/" : "https://newapitest.service.example/");
    /**
     * PRIVACY_URL does not go through BuildVariant.host, so only isOfficialBuild() picks it, and
     * the page route sits after "#" in the fragment, which is never sent to the server.
     */
    String PRIVACY_URL = BuildVariant.isOfficialBuild() ? "https://apph5.site.example/page/#/privacy" : "https://apph5test.site.example/page/#/privacy";

}
