/*
 * Declares the Retrofit endpoints for customer-service platforms and for reading messages. Each
 * method returns an unexecuted Call that the caller must execute or enqueue, with the body wrapped
 * in ResponseModel.
 */
package com.nortatec.app.message.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.message.bean.CustomerServiceInfo;
import com.nortatec.app.message.bean.CustomerServicePlatformModel;
import com.nortatec.app.message.bean.MessageModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface CustomerServiceApi {
    @GET("/services")
    Call<ResponseModel<List<CustomerServicePlatformModel>>> getServicePlatforms();

    /**
     * Form-encoded PUT: the type is sent in the request body as a field, whereas the GET methods
     * send their arguments as query parameters.
     */
    @FormUrlEncoded
    @PUT("/messages/reads")
    Call<ResponseModel<Object>> markMessagesRead(@Field("type") int messageType);

    @GET("/messages")
    Call<ResponseModel<List<MessageModel>>> getMessages(@Query("type") int messageType, @Query("msgId") long currentMessageId);

    @FormUrlEncoded
    @PUT("/messages/read")
    Call<ResponseModel<Object>> markMessageRead(@Field("msgId") String msgId);

    @GET("/services/show")
    Call<ResponseModel<CustomerServiceInfo>> getServiceInfo(@Query("accid") String accid);

}
