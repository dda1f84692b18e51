/*
 * Retrofit declarations for the goods detail request and the lock check, each returning a Call of
 * a ResponseModel. The two lock methods send the same GET with the same query keys, so they are
 * interchangeable. Their Java parameters platId and gid are sent under the keys type and goodsSn.
 */
package com.nortatec.app.home.api;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.home.bean.GoodsDetailModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoodsApi {
    /**
     * 获取商品详情
     *
     * @param platId 平台ID
     * @param gid 商品ID
     */
    @GET("/goods/show")

    Call<ResponseModel<GoodsDetailModel>> showGoods(@Query("platId") String platId,
                                                                           @Query("gid") String gid);

    //检测商品是否已锁定
    @GET("/goods/isLock")
    Call<ResponseModel<String>> isGoodsLocked(@Query("type") String platId,
                                                 @Query("goodsSn") String gid);

    //商品状态：同 isGoodsLocked，GoodsHandleProvider 以此名调用
    @GET("/goods/isLock")
    Call<ResponseModel<String>> getGoodsStatus(@Query("type") String platId,
                                                 @Query("goodsSn") String gid);

}
