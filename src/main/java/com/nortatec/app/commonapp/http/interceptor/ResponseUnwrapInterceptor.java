/*
 * Rewrites JSON replies into a leaner shape after the rest of the chain has run. intercept
 * proceeds with the request and hands the response to unwrapResponse, which skips non-textual
 * bodies, parses the text as a JSON object, drops redundant keys in normalizeJsonKeys and, for the
 * small-video list endpoint, flattens the info field in restructureSmallVideoList. The rewritten
 * object is serialized into a new body with the old content type; any exception along the way
 * returns the untouched response.
 */
package com.nortatec.app.commonapp.http.interceptor;

import androidx.annotation.NonNull;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 响应数据解包拦截器
 */
public class ResponseUnwrapInterceptor implements Interceptor {

    @Override
    public @NonNull Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        return unwrapResponse(request, originalResponse);
    }

    /**
     * 解包Response
     */
    private Response unwrapResponse(Request request, Response originalResponse) {
        // newResponse is used only for reading the body; each returned response is built from
        // originalResponse.
        Response newResponse = originalResponse.newBuilder().build();
        // 可读取一次之后就无法再读取了!!! 需要重新拼装
        ResponseBody oldBody = newResponse.body();
        if (oldBody == null) {
            return originalResponse;
        }

        try {
            // 仅处理文本类型（不处理二进制）
            if (!isTextualType(oldBody.contentType())) {
                return originalResponse;
            }

            // 获取响应字符串
            String respContent = newResponse.peekBody(Long.MAX_VALUE).string();

            // Text that JsonUtils does not turn into an object is passed on unchanged in a fresh
            // body.
            JSONObject respContentObj = JsonUtils.parseJsonObject(respContent);
            if (respContentObj == null) {
                // The body has been read: the text goes on in a new one.
                return originalResponse.newBuilder().body(ResponseBody.create(oldBody.contentType(), respContent)).build();
            }

            // 将非必要的字段 移除
            normalizeJsonKeys(respContentObj);

            // 小视频列表请求，需要拆解协议, 返回数据需要转换一下
            restructureSmallVideoList(request, originalResponse, respContentObj);

            // The object is re-serialized, so key order and whitespace can differ from the
            // server's original text.
            ResponseBody newBody = ResponseBody.create(oldBody.contentType(), respContentObj.toString());
            return originalResponse.newBuilder().body(newBody).build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return originalResponse;
    }

    /**
     * 规范化JSON Key
     */
    private void normalizeJsonKeys(@NonNull JSONObject jsonObject) {
        try {
            // Example: {"code":1,"status":1,"msg":"fail","message":"fail","info":{}} becomes
            // {"code":1,"msg":"fail"}; with code 0 the info field would stay.
            if (jsonObject.has("code")) {
                jsonObject.remove("status");
            }
            if (jsonObject.has("msg")) {
                jsonObject.remove("message");
            }

            if (jsonObject.has("info")) {
                jsonObject.remove("data");
            }

            if (jsonObject.has("cacheType")) {
                jsonObject.remove("cacheType");
            }

            // getInt throws on a code that is not numeric; the catch then keeps the removals
            // already made and leaves info in place.
            if (jsonObject.has("code") && jsonObject.getInt("code") != 0) {
                jsonObject.remove("info");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重构小视频列表返回数据
     */
    private void restructureSmallVideoList(@NonNull Request request, @NonNull Response response, @NonNull JSONObject jsonObject) {
        try {
            HttpUrl httpUrl = request.url();
            String urlPath = httpUrl.encodedPath();
            // Matching is on the encoded path suffix, so any prefix before this path qualifies.
            if (!urlPath.endsWith("video/v2/videoList/smallVideo/listToc")) {
                return;
            }
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return;
            }
            MediaType mediaType = responseBody.contentType();
            if (mediaType == null) {
                return;
            }
            String subType = mediaType.subtype();
            // Only a subtype exactly equal to "json" qualifies, e.g. "vnd.api+json" does not,
            // unlike isTextualType, which matches by substring.
            if ("json".equalsIgnoreCase(subType)) {
                // optString renders the nested info object as text so JsonUtils can parse it back
                // into an object.
                JSONObject infoJsonObj = JsonUtils.parseJsonObject(jsonObject.optString("info"));
                if (infoJsonObj == null) {
                    return;
                }
                if (infoJsonObj.has("list")) {
                    String listJsonStr = infoJsonObj.optString("list", "");
                    // info is replaced by the list array itself, e.g.
                    // {"info":{"list":[a,b],"total":2}} becomes {"info":[a,b]}, dropping info's
                    // other fields; a list that is not an array throws before putOpt, so info
                    // stays as it was.
                    jsonObject.putOpt("info",new JSONArray(listJsonStr));
                    Logger.logObject("小视频列表请求响应结果结构转换成功!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为文本类型，没有contentType时按文本处理
     */
    private boolean isTextualType(MediaType mediaType) {
        if (mediaType == null) {
            return true;
        }
        if (mediaType.type().equals("text")) {
            return true;
        }
        // Substring matching accepts "application/json" and "application/problem+json" alike,
        // while "image/png" is rejected and the response is passed through untouched.
        String subtype = mediaType.subtype().toLowerCase();
        return subtype.contains("x-www-form-urlencoded") ||
                subtype.contains("json") ||
                subtype.contains("xml") ||
                subtype.contains("html");
    }
}
