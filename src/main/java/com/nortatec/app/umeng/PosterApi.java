package com.nortatec.app.umeng;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.umeng.model.SmallRoutinePosterModel;

import retrofit2.a.f;
import retrofit2.a.t;
import retrofit2.b_2;

public interface PosterApi {

    @f(a = "/posters/image")
    b_2<ResponseModel<SmallRoutinePosterModel>> fetchPoster(@t(a = "type") String type, @t(a = "source_id") String id);
}
