package com.nortatec.app.commonapp.http.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.http.GET;
import retrofit2.Call;

/**
 * <p> User interface.
 *
 */
public interface UserService {
    /**
     *  Get current user data
     * @return Api
     */
    @GET("/users/me")
    Call<ResponseModel<Object>> getCurrentUser();
}
