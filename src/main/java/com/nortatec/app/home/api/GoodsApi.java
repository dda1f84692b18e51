package com.nortatec.app.home.api;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.home.bean.GoodsDetailModel;

import retrofit2.Call;
import retrofit2.a.f;
import retrofit2.a.t;

/**
 * isGoodsLocked sends platId as query parameter "type" and gid as "goodsSn". Both calls take ids
 * as strings, so callers convert numeric ids.
 */
public interface GoodsApi {
    /**
     * 获取商品详情
     *
     * @param platId 平台ID
     * @param gid 商品ID
     */
    @f(a = "/goods/show")

    Call<ResponseModel<GoodsDetailModel>> showGoods(@t(a = "platId") String platId,
                                                                           @t(a = "gid") String gid);

    //检测商品是否已锁定
    @f(a = "/goods/isLock")
    Call<ResponseModel<String>> isGoodsLocked(@t(a = "type") String platId,
                                                 @t(a = "goodsSn") String gid);

}
