/*
 * Sends H5 statistics reports for ad clicks, shares and shop follows to the "/user/traffic"
 * endpoint. Each public method fills a small field map and calls sendTraffic. sendTraffic puts the
 * type and an optional scene into a form body, builds the URL with the device uuid, the user's uid
 * and an optional id as query parameters, and posts it asynchronously through TrafficService.
 * Results are only logged: nothing is returned or retried.
 */
package com.nortatec.app.commonapp.traffic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.RequestBodies;
import com.nortatec.app.commonapp.http.api.ResponseCallback;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.oss.OssPathUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @description H5统计上报工具类
 */
public class TrafficReporter {


    /** 商品详情统计 */
    public static final String GOODS_DETAIL_TYPE = "goods_detail";
    /** 直播详情统计 */
    public static final String LIVE_DETAIL_TYPE = "live_detail";
    /** 直播预告 */
    public static final String LIVE_PREVIEW_TYPE = "live_preview";
    /** 直播回放 */
    public static final String LIVE_PLAYBACK_TYPE = "live_playback";
    /** 消息列表 */
    public static final String MESSAGE_LIST_TYPE = "message_list";
    /** 客服列表 */
    public static final String SERVICE_LIST_TYPE = "service_list";
    /** 订单详情页 */
    public static final String ORDER_DETAIL_TYPE = "order_detail";
    /** 订单支付页 */
    public static final String ORDER_PAY_TYPE = "order_pay";
    /** 视频详情页 */
    public static final String SVIDEO_DETAIL_TYPE = "svideo_detail";
    /** 视频店铺 */
    public static final String SVIDEO_STORE_DETAIL_TYPE = "svideo_store_detail";
    /** 普通页面 */
    public static final String HTML_TYPE = "html";

    /**
     * 分享平台
     */
    /** 微信好友 */
    public static final String WECHAT_FRIEND = "微信好友";
    /** 微信朋友圈 */
    public static final String WECHAT_MOMENTS = "微信朋友圈";
    /** QQ好友 */
    public static final String QQ_FRIEND = "QQ好友";
    /** QQ空间 */
    public static final String QQ_ZONE = "QQ空间";
    /** 新浪微博 */
    public static final String SINA_WEIBO = "新浪微博";




    /**
     * Values of the "type" field that tell the server which kind of report a request is.
     */
    private static final String AD_TRAFFIC_TYPE = "AD_Traffic";
    private static final String CCS_TRAFFIC_TYPE = "CCS_Traffic";
    private static final String SHA_TRAFFIC_TYPE = "SHA_Traffic";
    private static final String RSA_TRAFFIC_TYPE = "RSA_Traffic";

    /* 字段typeKey */
    private static final String TYPE_KEY = "type";
    /* 字段sceneKey */
    private static final String SCENE_KEY = "scene";
    /* 字段adIdKey */
    private static final String AD_ID_KEY = "AD_Id";
    /* 字段pictureKey */
    private static final String PICTURE_KEY = "picture";
    /* 字段platformKey */
    private static final String PLATFORM_KEY = "platform";
    /* 字段ccsIdKey */
    private static final String CCS_ID_KEY = "CCS_Id";
    /* 字段rsaGoodsIdKey */
    private static final String RSA_GOODS_ID_KEY = "RSA_GoodsId";


    /**
     * H5广告点击统计
     */
    public static void reportAd(String adId, String picture) {

        Map<String, String> params = new HashMap<>();
        // The picture path is expanded to a full URL by OssPathUtils before sending.
        params.put(PICTURE_KEY, OssPathUtils.toFullUrl(picture));
        // Ad clicks carry no scene, and the ad id goes into the query string rather than the body.
        sendTraffic(AD_TRAFFIC_TYPE, null,  params, adId);
    }

    /**
     * H5分享统计
     */
    public static void reportShare(String scene,String platform, String id) {

        Map<String, String> params = new HashMap<>();
        params.put(PLATFORM_KEY, platform);
        // The platform goes in the form body while the shared item's id travels in the URL.
        sendTraffic(SHA_TRAFFIC_TYPE, scene, params, id);
    }

    /**
     * H5店铺关注
     */
    public static void reportCcs(String scene, String ccsId) {
        // Null params are allowed because sendTraffic skips null or empty maps.
        sendTraffic(CCS_TRAFFIC_TYPE, scene, null, ccsId);
    }

    /**
     * 统一添加公共参数
     */
    private static String buildQueryParams() {

        StringBuilder queryBuilder = new StringBuilder();

        // 设备号
        queryBuilder.append("?").append("uuid").append("=").append(DeviceUtils.getUuid(BaseApplication.getInstance()));

        // uid
        AppUserInfo userInfo = UserManager.getInstance().getUserInfo();
        // With no user info the uid is empty, so the query always has both keys, e.g.
        // "?uuid=abc&uid=".
        queryBuilder.append("&").append("uid").append("=").append(userInfo != null ? userInfo.getUid() : "");

        return queryBuilder.toString();
    }



    /**
     * 统计共用
     *
     * @param type   H5统计类型
     * @param scene  统计场景
     * @param params 统计参数
     * @param id     请求特殊参数
     */
    private static void sendTraffic(@NonNull String type, String scene, Map<String, String> params, String id) {

        Map<String, Object> reqBody = new HashMap<>();

        reqBody.put(TYPE_KEY, type);

        // An empty scene is left out instead of being sent as an empty field.
        if (!TextUtils.isEmpty(scene)) {
            reqBody.put(SCENE_KEY, scene);
        }

        if (params != null && !params.isEmpty()) {
            // Extra fields are merged last, so a key equal to "type" or "scene" would replace
            // those values.
            reqBody.putAll(params);
        }

        // 拼接请求路径
        String reqUrl = "/user/traffic" + buildQueryParams();
        // Example: id "42" gives "/user/traffic?uuid=...&uid=...&id=42".
        if (!TextUtils.isEmpty(id)) {
            reqUrl += "&id=" + id;
        }

        // The relative path passed through @Url resolves against the Retrofit base URL that
        // HttpRetrofitManager configures.
        HttpRetrofitManager.getInstance().
                createServiceWithAdapter(TrafficService.class).postTraffic(reqUrl, RequestBodies.toFormBody(reqBody)).enqueue(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(String msg, Object data) {
                Logger.logWarning("统计类型: " + type + "   统计场景: " + (scene == null? "" : scene) +  "    统计参数: " + JsonUtils.toJson(params) + " 成功!");
            }

            @Override
            protected void onError(String errMsg) {
                Logger.logWarning("统计类型: " + type + "   统计场景: " + (scene == null? "" : scene) +  "    统计参数: " + JsonUtils.toJson(params) + " 失败!");
            }

            @Override
            protected void onBusinessError(int code, String msg, Object data, boolean displayTip, boolean displayAlert) {
                Logger.logWarning("统计类型: " + type + "   统计场景: " + (scene == null? "" : scene) +  "    统计参数: " + JsonUtils.toJson(params) + " 失败!");
            }
        });
    }


}
