/*
 * Builds one OkHttpClient and up to two Retrofit instances lazily and hands out API services from
 * them. Each create call first ensures the client exists and then the matching Retrofit, so both
 * Retrofits share the client, its interceptors and its registered domains; they differ only in the
 * callback executor. The singleton instance holds this state for the whole process.
 */
package com.nortatec.app.commonapp.http;

import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.commonapp.config.BuildVariant;
import com.nortatec.app.commonapp.http.interceptor.EncryptionInterceptor;
import com.nortatec.app.commonapp.http.interceptor.HeaderInterceptor;
import com.nortatec.app.commonapp.http.interceptor.RequestHeaderInterceptor;
import com.nortatec.app.commonapp.http.interceptor.ResponseUnwrapInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * @describe :网络请求 manager
 */
public class HttpRetrofitManager implements ApiEndpoints {

    /**
     * All three stay null until the first createService or createServiceWithAdapter call, and
     * nothing resets them afterwards.
     */
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private Retrofit retrofitWithAdapter;

    private HttpRetrofitManager() {
    }

    private static class SingletonHolder {
        private static final HttpRetrofitManager INSTANCE = new HttpRetrofitManager();
    }

    public static HttpRetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Relies on initOkHttpClient having run first, because Retrofit.Builder.client rejects a null
     * client.
     */
    private void initRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(API_HOST)
                    .addConverterFactory(HttpConfig.createConverterFactory())
                    .client(okHttpClient)
                    .build();
        }
    }

    /**
     * Callbacks of enqueued calls run on the shared thread pool instead of Retrofit's default
     * Android main-thread executor, so callers must switch threads before touching views.
     */
    private void initRetrofitWithAdapter() {
        if (retrofitWithAdapter == null) {
            retrofitWithAdapter = new Retrofit.Builder()
                    .baseUrl(API_HOST)
                    .addConverterFactory(HttpConfig.createConverterFactory())
                    .callbackExecutor(ThreadPoolManager.getInstance().getExecutor())
                    .client(okHttpClient)
                    .build();
        }
    }

    private void initOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //配置域名
            Map<String, String> domains = new HashMap<>();
            domains.put(DOMAIN_API_KEY, API_HOST);
            domains.put(DOMAIN_AUCTION_KEY, AUCTION_HOST);
            domains.put(DOMAIN_WALLET_KEY, PAYMENT_HOST);
            domains.put(DOMAIN_SMALL_VIDEO_KEY, SMALL_VIDEO_HOST);
            domains.put(DOMAIN_NEW_KEY, NEW_API_HOST);
            //初始化Url管理器
            HttpConfig.initUrlManager(builder);
            //注册域名
            HttpConfig.registerDomains(domains);
            // Application interceptors run in the order added, after RetrofitUrlManager's own: the
            // two header interceptors, logging, EncryptionInterceptor, then
            // ResponseUnwrapInterceptor; logging therefore sees requests after the header
            // interceptors and responses as returned by the last two.
            builder.addInterceptor(new RequestHeaderInterceptor());
            builder.addInterceptor(new HeaderInterceptor());
            //请求日志拦截器
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // The release channel logs nothing; every other channel logs full headers and bodies.
            httpLoggingInterceptor.setLevel(BuildVariant.isReleaseChannel()
                    ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(httpLoggingInterceptor);
            builder.addInterceptor(new EncryptionInterceptor());
            builder.addInterceptor(new ResponseUnwrapInterceptor());
            //设置请求读写及连接的超时时间
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.connectTimeout(60, TimeUnit.SECONDS);
            okHttpClient = builder.build();
        }
    }

    /**
     * desc   : 创建网络请求 service
     */
    public synchronized <T> T createService(Class<T> apiService) {
        initOkHttpClient();
        initRetrofit();
        return retrofit.create(apiService);
    }

    public synchronized <T> T createServiceWithAdapter(Class<T> apiService) {
        initOkHttpClient();
        initRetrofitWithAdapter();
        return retrofitWithAdapter.create(apiService);
    }
}
