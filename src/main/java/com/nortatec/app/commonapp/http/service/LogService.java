/*
 * Retrofit endpoint that posts one log description to the server.
 */
package com.nortatec.app.commonapp.http.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * <p> log interface.
 *
 */
public interface LogService {

    /**
     * Sent as the form field description; the ResponseModel body lets a ResponseCallback handle
     * the reply.
     */
    @FormUrlEncoded
    @POST("/logs")
    Call<ResponseModel<Object>> postLog(@Field("description") String description);
}
