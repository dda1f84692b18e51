/*
 * Retrofit interface that TrafficReporter uses to POST a form body to a URL the caller supplies,
 * with the query string already included.
 */
package com.nortatec.app.commonapp.traffic;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * @description 统计上报接口
 */
public interface TrafficService {

    @POST
    Call<ResponseModel<Object>> postTraffic(@Url String url, @Body RequestBody body);
}
