/*
 * Adds common identification headers to each request before passing it on. intercept sets the
 * User-Agent, a language, a default JSON Content-Type, the signed-in user's token and device
 * details read through DeviceUtils and BaseApplication; most device headers are added only when
 * their value is non-empty. The User-Agent string is built once by buildUserAgent and kept in a
 * static field shared by all instances, so later changes to the app version or device data do not
 * reach it while the process lives.
 */
package com.nortatec.app.commonapp.http.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.nortatec.app.common.utils.DeviceUtils;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.bean.AppUserInfo;
import com.nortatec.app.commonapp.manager.UserManager;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * 统一处理请求头
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Empty means not built yet; concurrent first calls may each build the string, and the last
     * write is the one kept.
     */
    private static String userAgentCache = "";

    @Override
    public @NonNull Response intercept(@NonNull Chain chain) throws IOException {
        Request original = chain.request();
        List<String> contentTypeList = original.headers("Content-Type");
        Request.Builder requestBuilder = original.newBuilder();

        // 设置默认的 UA
        requestBuilder.header("User-Agent", buildUserAgent());
        // addHeader appends, so a language the caller already set stays and this one is added
        // beside it, whereas header() above replaces any existing User-Agent.
        requestBuilder.addHeader("Accept-Language", "zh-CN,zh;q=0.8");

        // 默认添加 Content-Type 为 application/json; charset=utf-8
        if (contentTypeList.isEmpty()) {
            requestBuilder.addHeader("Content-Type", "application/json; charset=utf-8");
        }

        AppUserInfo appUserInfo = UserManager.getInstance().getUserInfo();
        String userToken = "";
        if (appUserInfo != null) {
            userToken = appUserInfo.getUserToken();
        }
        // The token is sent only when non-empty and the caller has not set its own userToken
        // header, so an explicit header wins.
        if (!TextUtils.isEmpty(userToken) && original.headers("userToken").isEmpty()) {
            requestBuilder.addHeader("userToken", userToken);
        }

        String deviceId = DeviceUtils.getDeviceId(BaseApplication.getInstance());
        if (!TextUtils.isEmpty(deviceId)) {
            requestBuilder.addHeader("uuid", deviceId);
        }

        requestBuilder.addHeader("deviceType", "Android");

        String model = DeviceUtils.getBrand() + " " + DeviceUtils.getModel();
        // The trim check skips the header only when brand and model are both empty; with just one
        // empty the value keeps a stray space, e.g. " Pixel".
        if (!TextUtils.isEmpty(model.trim())) {
            requestBuilder.addHeader("device", model);
        }

        String appVersion = DeviceUtils.getAppVersion(BaseApplication.getInstance());
        if (!TextUtils.isEmpty(appVersion)) {
            requestBuilder.addHeader("version", appVersion);
        }

        String systemOS = DeviceUtils.getSystemVersion();
        if (!TextUtils.isEmpty(systemOS)) {
            requestBuilder.addHeader("systemOS", systemOS);
        }

        String networkType = DeviceUtils.getNetworkType(BaseApplication.getInstance());
        if (!TextUtils.isEmpty(networkType)) {
            requestBuilder.addHeader("network", networkType);
        }

        return chain.proceed(requestBuilder.build());
    }

    private String buildUserAgent() {
        // After the first successful build every call returns the cached string without touching
        // DeviceUtils again.
        if (!TextUtils.isEmpty(userAgentCache)) {
            return userAgentCache;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("JadeKing");
        sb.append("/");

        sb.append(DeviceUtils.getAppVersion(BaseApplication.getInstance()));
        sb.append(" (");

        sb.append("Android");
        sb.append("; ");

        String[] cpuAbis = DeviceUtils.getCpuAbis();
        StringBuilder everyAbis = new StringBuilder();
        if (cpuAbis != null) {
            // Non-empty ABIs are joined with commas and the final comma becomes "; ", e.g.
            // {"arm64-v8a", "", "x86"} gives "arm64-v8a,x86; "; with no usable ABIs the segment is
            // left out entirely.
            for (String abi : cpuAbis) {
                if (!TextUtils.isEmpty(abi)) {
                    everyAbis.append(abi);
                    everyAbis.append(",");
                }
            }
            if (everyAbis.length() > 0) {
                everyAbis.replace(everyAbis.length() - 1, everyAbis.length(), "; ");
                sb.append(everyAbis.toString());
            }
        }

        sb.append(DeviceUtils.getSystemVersion());
        sb.append("; ");

        sb.append(DeviceUtils.getBrand());
        sb.append("; ");

        sb.append(DeviceUtils.getModel());
        sb.append("; ");

        sb.append(DeviceUtils.getScreenInfo());
        sb.append("; ");

        sb.append(DeviceUtils.getDeviceId(BaseApplication.getInstance()));
        sb.append(") ");
        // The OkHttp library's own user-agent token follows the bracketed device section.
        sb.append(Version.userAgent());

        userAgentCache = sb.toString();

        return userAgentCache;
    }
}
