package com.nortatec.app.commonapp.http;

import androidx.annotation.NonNull;

import com.nortatec.app.common.utils.JsonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * RequestBody转换工具类
 */

public class RequestBodies {

    private RequestBodies() {
    }

    /**
     * 返回一个FromBody，一般用于Post方法的表单提交请求
     *
     * @param map <String, Object>
     * @return FormBody
     */
    public static FormBody toFormBody(@NonNull Map<String, Object> map) {
        // Values go through String.valueOf, so a null value is sent as the text "null"; the map
        // itself must not be null.
        FormBody.Builder builder = new FormBody.Builder(StandardCharsets.UTF_8);
        for (String key : map.keySet()) {
            builder.add(key, String.valueOf(map.get(key)));
        }
        return builder.build();
    }

    /**
     * 返回一个MultipartBody
     *
     * @param map <String, Object>
     * @return MultipartBody
     */
    public static MultipartBody toMultipartBody(@NonNull Map<String, Object> map) {
        // The body is sent as multipart/form-data, and build() throws IllegalStateException
        // for an empty map, since a multipart body needs at least one part.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (String key : map.keySet()) {
            builder.addFormDataPart(key, String.valueOf(map.get(key)));
        }
        return builder.build();
    }

    /**
     * MediaType“application/json”类型的RequestBody
     *
     * @return RequestBody
     */
    public static RequestBody toJsonBody(Map<String, Object> parameterMap) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.toJson(parameterMap));
    }

}
