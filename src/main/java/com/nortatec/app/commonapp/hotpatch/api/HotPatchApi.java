/*
 * Declares the Retrofit call that asks the server for the latest hot-patch package, sending the
 * current package version as the curh5pkg query parameter.
 */
package com.nortatec.app.commonapp.hotpatch.api;

import com.nortatec.app.commonapp.hotpatch.bean.HotPackageModel;
import com.nortatec.app.commonapp.http.ApiEndpoints;
import com.nortatec.app.commonapp.http.api.ResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HotPatchApi {

    @GET(ApiEndpoints.VERSIONS_LAST)
    Call<ResponseModel<HotPackageModel>> fetchLastVersion(@Query("curh5pkg") String versionCode);
}
