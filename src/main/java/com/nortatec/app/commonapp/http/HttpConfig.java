/*
 * Wires RetrofitUrlManager into an OkHttp builder, registers named hosts with it, and supplies the
 * JSON converter factory used by both Retrofit instances.
 */
package com.nortatec.app.commonapp.http;

import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.http.converter.FastJsonConverterFactory;

import java.util.Map;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.OkHttpClient;

import retrofit2.Converter;

/**
 * @describe :Http 配置类
 */
public class HttpConfig {

    /**
     * 域名到请求头的映射字段前缀
     */
    public static final String DOMAIN_NAME_HEADER = "Domain-Name: ";

    /**
     * Adds RetrofitUrlManager's interceptor to the builder, so it must run before build() for the
     * client to carry it.
     */
    public static void initUrlManager(OkHttpClient.Builder builder) {
        RetrofitUrlManager.getInstance().with(builder);
    }

    public static void registerDomains(Map<String, String> domains) {
        Logger.logTitleAndBody("初始化Http跟路径类型", JsonUtils.toJson(domains));
        // The map is logged before this check, so a null or empty map is still logged, and then
        // nothing is registered.
        if (domains == null || domains.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : domains.entrySet()) {
            RetrofitUrlManager.getInstance().putDomain(entry.getKey(), entry.getValue());
        }
    }


    public static Converter.Factory createConverterFactory() {
        return FastJsonConverterFactory.create();
    }
}
