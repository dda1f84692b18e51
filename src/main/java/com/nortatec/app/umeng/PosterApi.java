/*
 * Declares the Retrofit GET call that asks the server for a poster image, passing a share type and
 * a source id as query parameters.
 */
package com.nortatec.app.umeng;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.umeng.model.SmallRoutinePosterModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PosterApi {

    @GET("/posters/image")
    Call<ResponseModel<SmallRoutinePosterModel>> fetchPoster(@Query("type") String type, @Query("source_id") String id);
}
