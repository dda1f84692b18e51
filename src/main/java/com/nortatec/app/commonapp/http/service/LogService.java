package com.nortatec.app.commonapp.http.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.o;
import retrofit2.b_2;

/**
 * <p> log interface.
 *
 */
public interface LogService {

    @e
    @o(a = "/logs")
    b_2<ResponseModel<Object>> postLog(@c(a = "description") String description);
}
