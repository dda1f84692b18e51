/*
 * Declares the Retrofit calls for auction data: two category lookups, listing the user's own
 * auctions, and creating, updating and deleting an auction. Each call returns an unexecuted Call
 * whose body is parsed into a ResponseModel wrapper. Create, update and delete send the caller's
 * map as form fields. Delete uses the generic @HTTP annotation because Retrofit's @DELETE cannot
 * carry a body, and the form fields need one.
 */
package com.nortatec.app.auction.api;

import com.nortatec.app.auction.entity.AuctionChildBean;
import com.nortatec.app.auction.entity.AuctionProductInfo;
import com.nortatec.app.auction.entity.PublishTextureData;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.http.api.ResponseModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface AuctionApi {

    /**
     * Both category lookups also send an X-Api-Version header. They differ only in the last path
     * segment and in the element type parsed from the response.
     */
    @Headers({"Domain-Name: api_auction", "X-Api-Version: v2"})
    @GET("/api/auction/category/1")
    Call<ResponseModel<List<AuctionChildBean>>> getChildCategories();

    @Headers("Domain-Name: api_auction")
    @POST("/api/auction/")
    @FormUrlEncoded
    Call<ResponseModel<BaseBean>> createAuction(@FieldMap Map<String, Object> params);

    @Headers({"Domain-Name: api_auction", "X-Api-Version: v2"})
    @GET("/api/auction/category/2")
    Call<ResponseModel<List<PublishTextureData>>> getTextureCategories();

    @Headers("Domain-Name: api_auction")
    @PUT("/api/auction/")
    @FormUrlEncoded
    Call<ResponseModel<BaseBean>> updateAuction(@FieldMap Map<String, Object> params);

    /**
     * Each map entry is appended to the URL as a query parameter rather than sent as a body.
     */
    @Headers("Domain-Name: api_auction")
    @GET("/api/auction/my")
    Call<ResponseModel<AuctionProductInfo>> getMyAuction(@QueryMap Map<String, String> params);

    /**
     * 删除拍品
     */
    @Headers("Domain-Name: api_auction")
    @HTTP(method = "DELETE", path = "/api/auction/", hasBody = true)
    @FormUrlEncoded
    Call<ResponseModel<BaseBean>> deleteAuction(@FieldMap Map<String, Object> params);

}
