package com.nortatec.app.message.service;

import com.nortatec.app.commonapp.http.api.ResponseModel;
import com.nortatec.app.message.bean.CustomerServiceInfo;
import com.nortatec.app.message.bean.CustomerServicePlatformModel;
import com.nortatec.app.message.bean.MessageModel;

import java.util.List;

import retrofit2.a.c;
import retrofit2.a.e;
import retrofit2.a.f;
import retrofit2.a.p;
import retrofit2.a.t;
import retrofit2.b_2;

public interface CustomerServiceApi {
    @f(a = "/services")
    b_2<ResponseModel<List<CustomerServicePlatformModel>>> getServicePlatforms();

    /**
     * The path differs from markMessageRead's only by the trailing s; this one is keyed by type,
     * that one by msgId.
     */
    @e
    @p(a = "/messages/reads")
    b_2<ResponseModel<Object>> markMessagesRead(@c(a = "type") int messageType);

    /**
     * Here msgId is a long, while markMessageRead sends it as a String.
     */
    @f(a = "/messages")
    b_2<ResponseModel<List<MessageModel>>> getMessages(@t(a = "type") int messageType, @t(a = "msgId") long currentMessageId);

    @e
    @p(a = "/messages/read")
    b_2<ResponseModel<Object>> markMessageRead(@c(a = "msgId") String msgId);

    @f(a = "/services/show")
    b_2<ResponseModel<CustomerServiceInfo>> getServiceInfo(@t(a = "accid") String accid);

}
