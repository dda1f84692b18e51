package com.nortatec.app.commonapp.http.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.a.f;
import retrofit2.b_2;

/**
 * <p> User interface.
 *
 */
public interface UserService {
    /**
     *  Get current user data
     * @return Api
     */
    @f(a = "/users/me")
    b_2<ResponseModel<Object>> getCurrentUser();
}
