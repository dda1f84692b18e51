/*
 * Declares the live module's HTTP endpoints as a Retrofit interface. A Retrofit instance builds
 * the implementation, and each method returns a Call whose body is parsed into a ResponseModel
 * wrapping the given type. GET methods send their arguments as query parameters. POST methods are
 * form-encoded, so every argument becomes a form field, and Retrofit rejects a form-encoded method
 * with no @Field. Paths starting with a slash resolve against the host of the base URL, while the
 * two reporting methods give absolute URLs and so ignore it. A Call does nothing until executed or
 * enqueued, and each Call runs once; clone it to retry.
 */
package com.nortatec.app.live.api;

import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.bean.AdPositionModel;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.live.bean.LiveAnchorModel;
import com.nortatec.app.live.bean.LiveDetailModel;
import com.nortatec.app.live.bean.LiveGoodModel;
import com.nortatec.app.live.bean.LiveRecommendChannelModel;
import com.nortatec.app.live.bean.LiveRecommendRoomModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Only sendChatMessage adds a Domain-Name request header. Int arguments such as act, type and time
 * go out as decimal text. getLiveGoods and getLiveGoodsPage hit the same path and differ only in
 * whether a page parameter is sent.
 */
public interface LiveApi {

    /**
     * 获取推荐标签
     */
    @GET("/tags/recommends")
    Call<ResponseModel<List<LiveRecommendChannelModel>>>
    getRecommendChannels();

    /**
     * 获取直播间信息
     */
    @GET("/lives/show")
    Call<ResponseModel<LiveDetailModel>>
    getLiveDetail(@Query("liveId") String liveId);

    /**
     * 关注主播
     */
    @POST("/lives/focus")
    @FormUrlEncoded
    Call<ResponseModel<Object>>
    focusLive(@Field("liveMemberId") String liveMemberId
            , @Field("act") int act);

    /**
     * 禁言请求
     */
    @POST("/lives/mute")
    @FormUrlEncoded
    Call<ResponseModel<Object>>
    muteUser(@Field("uid") String uid, @Field("type") int type, @Field("source") int source, @Field("roomId") String roomId, @Field("time") int time);

    /**
     * 获取入口位置
     */
    @GET("/positions")
    Call<ResponseModel<List<AdPositionModel>>>
    getAdPositions(@Query("filter") String filter, @Query("tagId") String tagId);

    /**
     * 提醒开播
     */
    @POST("/lives/remind")
    @FormUrlEncoded
    Call<ResponseModel<List<BaseBean>>>
    remindLive(@Field("liveId") String liveId
            , @Field("liveMemberId") String liveMemberId
            , @Field("act") int act);

    /**
     * 发送自定义消息
     */
    @POST("/s.php")
    @FormUrlEncoded
    @Headers("Domain-Name: api_new")
    Call<ResponseModel<Object>>
    sendChatMessage(@Field("roomid") String roomid, @Field("fromAccid") String accid
            , @Field("content") String message, @Field("liveMemberId") String liveMemberId);

    /**
     * 直播间商品列表
     */
    @GET("/lives/goods")
    Call<ResponseModel<List<LiveGoodModel>>>
    getLiveGoods(@Query("liveId") String liveId);

    /**
     * 直播间商品列表
     */
    @GET("/lives/goods")
    Call<ResponseModel<List<LiveGoodModel>>>
    getLiveGoodsPage(@Query("liveId") String liveId, @Query("page") int page);

    /**
     * 数据上报：进入直播间
     */
    @GET("http://infolog.example/enter.html")
    Call<ResponseModel<Object>>
    reportEnterRoom(@Query("roomid") String roomid, @Query("accid") String accid);

    /**
     * 获取主播详情
     */
    @GET("/anchors/show")
    Call<ResponseModel<LiveAnchorModel>>
    getAnchorDetail(@Query("anchorId") String anchorId);

    /**
     * 获取直播列表
     * @param tagId 标签 id
     */
    @GET("/lives")
    Call<ResponseModel<List<LiveRecommendRoomModel>>>
    getLiveRooms(@Query("tagId") String tagId, @Query("page") int page);

    /**
     * 数据上报：播放心跳
     */
    @GET("http://infolog.example/heart.html")
    Call<ResponseModel<Object>>
    reportHeartbeat(@Query("roomid")String roomid,@Query("accid")String memberId);

}
