/*
 * Declares the Retrofit service for the small-video feature: list, search, detail, watch history,
 * hot words and statistics calls, plus store info, follow, tag, upload, delete and offline calls.
 * Each method returns an unexecuted Call whose body is parsed into a ResponseModel wrapping the
 * result type, and the caller runs it with execute or enqueue. Eleven methods send the header
 * "Domain-Name: api_small_video". The seven without it are deleteVideo, getStoreInfo, getTags,
 * followStore, unfollowStore, getMyStoreInfo and takeVideoOffline.
 */
package com.nortatec.app.svideo.http;

import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoDeleteRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoMainListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoPersonListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoSearchRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoUserListRequestModel;
import com.nortatec.app.svideo.http.model.request.SmallVideoWatchHistoryRequestModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoListResultModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoSearchHotWordModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoStoreInfoModel;
import com.nortatec.app.svideo.http.model.respone.SmallVideoTags;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Paths that start with "/" (the store, tag, follow and offline calls) resolve against the host
 * root and drop any path in the base URL; the rest are relative to it. For example,
 * getVideoInfo("42") becomes GET v2/videoList/smallVideo/singleInfo?vId=42 under the base URL.
 * Body models are serialized by the configured converter, followStore sends storeId as a form
 * field, and addVideo sends each map entry as a header beside a prebuilt RequestBody. getStoreInfo
 * and getMyStoreInfo send their from argument as the type query parameter. deleteVideos posts a
 * model, whereas deleteVideo issues DELETE videos?id=.
 */
public interface SmallVideoApi {

    /**
     * 删除小视频接口
     */
    @Headers({"Domain-Name: api_small_video"})
    @POST("v2/videoTOBList/smallVideo/deleteToB")
    Call<ResponseModel<Object>> deleteVideos(@Body() SmallVideoDeleteRequestModel deleteRequestModel);

    /**
     * 首页列表小视频接口
     *
     * @param mainBaseRequestModel 请求参数model
     */
    @Headers({"Domain-Name: api_small_video"})
    @POST("v2/videoList/smallVideo/listToc")
    Call<ResponseModel<List<SmallVideoModel>>> getMainVideoList(@Body() SmallVideoMainListRequestModel mainBaseRequestModel);

    /**
     * 个人中心小视频接口
     */
    @Headers({"Domain-Name: api_small_video"})
    @POST("v2/videoTOBList/smallVideo/listToB")
    Call<ResponseModel<List<SmallVideoModel>>> getPersonVideoList(@Body() SmallVideoPersonListRequestModel personRequestModel);

    /**
     * 搜索小视频列表
     */
    @Headers({"Domain-Name: api_small_video"})
    @POST("v2/videoList/smallVideo/searchList")
    Call<ResponseModel<SmallVideoListResultModel>> searchVideos(@Body() SmallVideoSearchRequestModel searchRequestModel);

    /**
     * 获取用户小视频列表
     */
    @Headers({"Domain-Name: api_small_video"})
    @POST("v2/videoList/smallVideo/crustList")
    Call<ResponseModel<List<SmallVideoModel>>> getUserVideoList(@Body() SmallVideoUserListRequestModel userRequestModel);

    /**
     * 获取用户足迹列表
     */
    @POST("v2/fcwcVideoHistory/getHistoryVideoList")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<SmallVideoListResultModel>> getWatchHistory(@Body SmallVideoWatchHistoryRequestModel watchHistoryRequestModel);

    /**
     * 获取视频详情接口
     */
    @GET("v2/videoList/smallVideo/singleInfo")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<SmallVideoModel>> getVideoInfo(@Query("vId") String vId);

    /**
     * 删除用户小视频
     */
    @DELETE("videos")
    Call<ResponseModel<BaseBean>> deleteVideo(@Query("id") String videoId);

    /**
     * 获取热点关键词列表
     */
    @GET("v2/topBot")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<List<SmallVideoSearchHotWordModel>>> getSearchHotWords();

    /**
     * 添加足迹/喜欢
     *
     * @param videoId 视频id
     */
    @GET("v2/statistics/addOrCancel")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<Object>> addOrCancelStatistic(@Query("videoId") String videoId, @Query("type") int type);

    /**
     * 取消全部足迹
     */
    @GET("v2/fcwcVideoHistory/cancel")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<Object>> cancelWatchHistory();

    /**
     * 获取店铺信息
     *
     * @param storeId 店铺id
     */
    @GET("/stores/show")
    Call<ResponseModel<SmallVideoStoreInfoModel>> getStoreInfo(@Query("storeId") String storeId, @Query("type") String from);

    /**
     * 根据分组id获取标签列表接口
     */
    @GET("/tags")
    Call<ResponseModel<List<SmallVideoTags>>> getTags(@Query("groupId") int groupId);

    /**
     * 添加小视频接口
     */
    @POST("smallVideo/add")
    @Headers({"Domain-Name: api_small_video"})
    Call<ResponseModel<Object>> addVideo(@HeaderMap() Map<String, Object> requestBodyMap, @Body() RequestBody request);

    /**
     * 关注店铺
     *
     * @param requestData 店铺id
     */
    @POST("/stores/follow")
    @FormUrlEncoded
    Call<ResponseModel<Object>> followStore(@Field("storeId") String requestData);

    /**
     * 取消关注
     *
     * @param requestData 店铺id
     */
    @DELETE("/stores/follow")
    Call<ResponseModel<Object>> unfollowStore(@Query("storeId") String requestData);

    /**
     * 获取我的店铺信息
     */
    @GET("/stores/me")
    Call<ResponseModel<SmallVideoStoreInfoModel>> getMyStoreInfo(@Query("type") String from);

    /**
     * 下架视频
     *
     * @param videoId 视频id
     */
    @PUT("/videos/offline")
    Call<ResponseModel<BaseBean>> takeVideoOffline(@Query("videoId") String videoId);

}
