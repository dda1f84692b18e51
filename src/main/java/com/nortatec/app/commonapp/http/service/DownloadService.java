package com.nortatec.app.commonapp.http.service;

import okhttp3.ResponseBody;

import retrofit2.b_2;
import retrofit2.a.f;
import retrofit2.a.w;
import retrofit2.a.y;

/**
 * <p> when download file, use this.
 *
 */
public interface DownloadService {

    @w
    @f
    b_2<ResponseBody> downloadFile(@y String fileUrl);

}
