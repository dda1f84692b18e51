/*
 * Declares the Retrofit service for app-level calls: region codes, ads for a position mark, device
 * registration, SMS codes, quick, phone and WeChat login, WeChat phone binding and unread
 * messages. Each method returns an unexecuted Call whose body is parsed into a ResponseModel
 * wrapper, so the caller decides whether to enqueue or execute it. The POST methods are
 * form-encoded, so each argument is sent as a form field under its @Field name. The GET methods
 * take nothing, or a single query parameter.
 */
package com.nortatec.app.main.api;

import com.nortatec.app.commonapp.bean.AdPositionModel;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.bean.UnReadNewsModel;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.main.bean.AreaCodeModel;
import com.nortatec.app.main.bean.DeviceRegisterModel;
import com.nortatec.app.main.bean.ThirdLoginModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * app相关接口
 */

public interface AppApi {

    /**
     * Sends no parameters. The server's list arrives inside the data slot of ResponseModel, so
     * callers unwrap it before reading any AreaCodeModel entry.
     */
    @GET("/regions")
    Call<ResponseModel<List<AreaCodeModel>>> getRegions();


    /**
     * 根据广告位获取广告
     */
    @GET("/positions")
    Call<ResponseModel<List<AdPositionModel>>> getAdPositions(@Query("mark")String mark);

    /**
     * 注册设备
     */
    @FormUrlEncoded
    @POST("/devices")
    Call<ResponseModel<DeviceRegisterModel>> registerDevice(@Field("channelInfo") String channelInfo);

    /**
     * 获取短信验证码
     * @param mobile 手机号码
     */
    @FormUrlEncoded
    @POST("/authorizations/sendSms")
    Call<ResponseModel<Object>> sendSmsCode(@Field("mobile")String mobile, @Field("type")int type, @Field("getCode")int getCode, @Field("areaCode") String areaCode);

    /**
     * 一键登录验证
     */
    @FormUrlEncoded
    @POST("/authorizations/quicklyLogin")
    Call<ResponseModel<AppUserInfo>> loginQuickly(@Field("accessToken")String accessToken, @Field("timestamp")String timestamp, @Field("randoms")String randoms, @Field("telecom") String telecom, @Field("param") String param, @Field("sign") String sign, @Field("device") String device, @Field("version") String version, @Field("shareChannelPar") String shareChannelPar);

    /**
     * 手机号码登录
     * @param mobile 手机号码
     * @param code   短信验证码
     */
    @FormUrlEncoded
    @POST("/authorizations/login")
    Call<ResponseModel<AppUserInfo>> loginWithPhone(@Field("mobile")String mobile, @Field("code")String code, @Field("areaCode") String areaCode, @Field("channel") String channel, @Field("shareChannelPar") String shareChannelPar);

    /**
     * 微信登录后绑定手机号码
     */
    @FormUrlEncoded
    @POST("/authorizations/wechatBindPhone")
    Call<ResponseModel<AppUserInfo>> bindWechatPhone(@Field("mobile")String mobile, @Field("code")String code, @Field("areaCode") String areaCode, @Field("type") int type, @Field("wxUnionid") String wxUnionid);


    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/authorizations/wechatLogin")
    Call<ResponseModel<ThirdLoginModel>> loginWithWechat(@Field("unionid")String unionid, @Field("nickname")String nickName, @Field("avatar")String headPortrait, @Field("shareChannelPar") String shareChannelPar);

    /**
     * Takes no arguments, so the request carries no query string. The unread result arrives inside
     * ResponseModel as a single UnReadNewsModel, not a list.
     */
    @GET("/messages/unread")
    Call<ResponseModel<UnReadNewsModel>> getUnreadMessages();
}
