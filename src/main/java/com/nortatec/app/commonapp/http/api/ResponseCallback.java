/*
 * Adapts a Retrofit callback for ResponseModel bodies into three hooks: success, business error,
 * and transport or parse error. onResponse checks the HTTP result, then the body's code. Failures
 * it detects are sent through onFailure, which maps the throwable to a message for onError. Both
 * Retrofit methods are final, so subclasses only implement the abstract hooks.
 */
package com.nortatec.app.commonapp.http.api;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p> http response callback
 *
 */
public abstract class ResponseCallback<T> implements Callback<ResponseModel<T>> {

    @Override
    public final void onResponse(@NonNull Call<ResponseModel<T>> call,
                        Response<ResponseModel<T>> response) {

        // Only a 500 is singled out here; any other non-2xx response has a null body in Retrofit,
        // so a 404 falls to the next check and reaches onFailure from there.
        if (!response.isSuccessful() && response.code() == 500) {
            onFailure(call, new JSONException(""));
            return;
        }
        ResponseModel<T> model = response.body();
        if (model == null) {
            onFailure(call, new JSONException(""));
            return;
        }
        // Body codes 0 and 200 both mean success; e.g. HTTP 200 with a body code of 401 goes to
        // onBusinessError with the model's message, payload and display flags.
        if (model.getCode() == 0 || model.getCode() == 200) {
            onSuccess(model.getMsg(), model.getInfo());
        } else {
            onBusinessError(model.getCode(), model.getMsg(), model.getInfo(), model.isDisplayTip(), model.isDisplayAlert());
        }
    }

    @Override
    public final void onFailure(@NonNull Call<ResponseModel<T>> call, @NonNull Throwable t) {
        String errorMsg;
        // SocketTimeoutException, ConnectException and UnknownHostException all extend
        // IOException, so they must be tested before the IOException branch, or they would take
        // the exception's own message.
        if (t instanceof SocketTimeoutException) {
            errorMsg = "";
        } else if (t instanceof ConnectException) {
            errorMsg = "";
        }  else if (t instanceof UnknownError) {
            errorMsg = "";
        }   else if (t instanceof UnknownHostException) {
            errorMsg = "";
        } else if (t instanceof JSONException) {
            errorMsg = t.getMessage();
        }

        else if (t instanceof IOException) {
            errorMsg = t.getMessage();
        } else {
            errorMsg = "";
        }
        onError(errorMsg);
    }

    protected abstract void onSuccess(String msg, T t);

    protected abstract void onError(String error);

    protected abstract void onBusinessError(int code, String msg, T t, boolean displayTip, boolean displayAlert);

}
