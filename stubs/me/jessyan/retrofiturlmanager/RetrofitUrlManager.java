// Stands in for RetrofitUrlManager (me.jessyan.retrofiturlmanager.RetrofitUrlManager), which no
// reachable registry serves: an OkHttp interceptor that sends each request carrying the header
// "Domain-Name: <key>" to the base URL registered for that key.
package me.jessyan.retrofiturlmanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Switches the base URL of requests at run time by the domain name in their "Domain-Name" header.
 */
public class RetrofitUrlManager {

    /**
     * The header naming a request's domain.
     */
    public static final String DOMAIN_NAME = "Domain-Name";

    private static final RetrofitUrlManager INSTANCE = new RetrofitUrlManager();

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();

    private final Interceptor interceptor = chain -> chain.proceed(processRequest(chain.request()));

    private RetrofitUrlManager() {
    }

    public static RetrofitUrlManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the URL-switching interceptor to the builder.
     */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    /**
     * Registers the base URL of a domain name.
     */
    public void putDomain(String domainName, String domainUrl) {
        domains.put(domainName, HttpUrl.get(domainUrl));
    }

    /**
     * Drops the "Domain-Name" header and moves the request to its domain: the domain's scheme, host
     * and port, and the domain's path before the request's path.
     */
    private Request processRequest(Request request) {
        String domainName = request.header(DOMAIN_NAME);
        if (domainName == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder().removeHeader(DOMAIN_NAME);
        HttpUrl domainUrl = domains.get(domainName);
        if (domainUrl != null) {
            String prefix = domainUrl.encodedPath();
            if (prefix.endsWith("/")) {
                prefix = prefix.substring(0, prefix.length() - 1);
            }
            HttpUrl url = request.url().newBuilder()
                    .scheme(domainUrl.scheme())
                    .host(domainUrl.host())
                    .port(domainUrl.port())
                    .encodedPath(prefix + request.url().encodedPath())
                    .build();
            builder.url(url);
        }
        return builder.build();
    }
}
