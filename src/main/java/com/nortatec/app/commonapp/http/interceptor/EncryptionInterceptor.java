/*
 * Encrypts the body of requests flagged by an ENCRYPT_MODE header and decrypts their replies,
 * passing every other request through unchanged. intercept checks the flag with isEncrypted, swaps
 * the body via encryptRequest, proceeds down the chain and hands the reply to decryptResponse.
 * Both steps catch their own exceptions and fall back to the unmodified request or response, so a
 * crypto failure sends or returns plain data instead of failing the call.
 */
package com.nortatec.app.commonapp.http.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.commonapp.http.security.AesCrypto;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;

/**
 * 加密拦截器
 * 仅对带有 Header("ENCRYPT_MODE") 值为 true 的请求进行加密
 */
public class EncryptionInterceptor implements Interceptor {

    private static final String encryptModeHeader = "ENCRYPT_MODE";

    @Override
    public @NonNull Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();
        if (!isEncrypted(original.headers())) {
            return chain.proceed(original);
        }

        Request encryptedRequest = encryptRequest(original);
        return decryptResponse(chain.proceed(encryptedRequest));
    }

    // 将原始请求体加密成传输体
    private Request encryptRequest(Request original) {
        try {
            Request.Builder newReqBuilder = original.newBuilder();
            Request newRequest = newReqBuilder.build();

            RequestBody originalBody = newRequest.body();
            if (originalBody == null) {
                return original;
            }

            Buffer buffer = new Buffer();
            // The whole body is copied into an in-memory buffer and decoded with the charset from
            // its content type.
            originalBody.writeTo(buffer);

            Charset charset = charsetOf(originalBody.contentType());
            String plainText = buffer.readString(charset);

            // An empty body is not encrypted but still goes through buildEnvelope, so even an
            // empty request is sent wrapped.
            String cipherText = TextUtils.isEmpty(plainText) ? plainText : AesCrypto.encrypt(plainText);
            String wrappedBody = AesCrypto.buildEnvelope(cipherText);

            RequestBody encryptedBody = createJsonBody(wrappedBody);
            // post() sets both the new JSON body and the POST method, whatever method the original
            // request used.
            return newRequest.newBuilder().post(encryptedBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            return original;
        }
    }

    // 解密返回的 body 并重新写回响应
    private Response decryptResponse(Response original) {
        Response newResponse = original.newBuilder().build();
        ResponseBody body = newResponse.body();
        if (body == null) {
            return original;
        }
        // Responses that HttpHeaders.hasBody reports as bodiless, such as a reply to HEAD, are
        // returned as they are.
        if (!HttpHeaders.hasBody(newResponse)) {
            return original;
        }

        String rawBody = null;
        try {
            // peekBody with Long.MAX_VALUE copies the entire body with no size cap, so rawBody
            // holds all of it in memory.
            rawBody = newResponse.peekBody(Long.MAX_VALUE).string();
            String plainBody = AesCrypto.openEnvelope(rawBody);
            // The decrypted text keeps the reply's content type, or gets JSON with UTF-8 when the
            // reply declared none.
            ResponseBody decryptBody = ResponseBody.create(defaultJsonType(body.contentType()), plainBody);
            return original.newBuilder().body(decryptBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            // rawBody is non-null only if the peek succeeded; then a failed openEnvelope still
            // yields a body holding the raw envelope text, otherwise the original response is
            // returned below.
            if (rawBody != null) {
                return original.newBuilder().body(ResponseBody.create(body.contentType(), rawBody)).build();
            }
        }
        return original;
    }

    private Charset charsetOf(okhttp3.MediaType mediaType) {
        // For example, "text/plain; charset=ISO-8859-1" yields ISO-8859-1, while
        // "application/json" with no charset parameter, or no media type at all, yields UTF-8.
        Charset charset = (mediaType != null) ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        return charset == null ? StandardCharsets.UTF_8 : charset;
    }

    private MediaType defaultJsonType(MediaType contentType) {
        if (contentType == null) {
            return MediaType.parse("application/json; charset=utf-8");
        }
        return contentType;
    }

    private RequestBody createJsonBody(String wrappedBody) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wrappedBody);
    }

    private boolean isEncrypted(@NonNull Headers headers) {
        List<String> headerValues = headers.values(encryptModeHeader);
        // Only the first ENCRYPT_MODE value counts and the match is case-sensitive, so "True" or a
        // "true" that comes second leaves the request unencrypted.
        return !headerValues.isEmpty() && "true".equals(headerValues.get(0));
    }
}
