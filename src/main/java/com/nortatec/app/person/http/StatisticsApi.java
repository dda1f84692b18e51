/*
 * Retrofit GET call fetching user behaviour statistics, with the response data typed as a plain
 * String.
 */
package com.nortatec.app.person.http;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 用户行为统计api
 */
public interface StatisticsApi {

    @GET("/users/behaviourStatistics")
    Call<ResponseModel<String>> getBehaviourStatistics();

}
