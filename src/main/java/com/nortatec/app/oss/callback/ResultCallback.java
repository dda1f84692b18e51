package com.nortatec.app.oss.callback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Interface for callback back when the request finished.
 *
 * @param <Request> Request data type.
 * @param <Result>  Result data type.
 */
public interface ResultCallback<Request, Result> {

    /**
     * The method called when the request is sucess.
     *
     * @param request The Request .
     * @param result  The Result.
     */
    void onSuccess(Request request, Result result);

    /**
     * The method called when the request is failed.
     *
     * @param request       The request.
     * @param clientExcepion Exception thrown by the client side, for example network exception.
     * @param serviceException Exception thrown by the server side.
     */
    void onFailure(Request request, ClientException clientExcepion, ServiceException serviceException);

}
