package com.nortatec.app.oss;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.commonapp.config.BuildVariant;

import java.net.URI;

/**
 * 创建 OSS 客户端, 取消上传/下载任务
 */
public class OssClientFactory {

    /**
     * 新建 OSS 客户端; 服务地址经 BuildVariant.host, 设置了本机服务时指向它.
     * 地址为 IP 时 SDK 以 ipWithHeader 作为 Host 请求头, 这里取 ENDPOINT 的域名
     */
    public static OSS createClient() {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setIpWithHeader(URI.create(OssConstants.ENDPOINT).getHost());
        return new OSSClient(BaseApplication.getInstance(), BuildVariant.host(OssConstants.ENDPOINT),
                createCredentialProvider(), configuration);
    }

    /**
     * 密钥签名; 密钥为空时 SDK 无法计算 HMAC 签名, 请求只带 AccessKeyId 不带签名
     */
    private static OSSCredentialProvider createCredentialProvider() {
        if (!TextUtils.isEmpty(OssConstants.ACCESS_KEY_SECRET)) {
            return new OSSPlainTextAKSKCredentialProvider(OssConstants.ACCESS_KEY_ID, OssConstants.ACCESS_KEY_SECRET);
        }
        return new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return "OSS " + OssConstants.ACCESS_KEY_ID + ":";
            }
        };
    }

    /**
     * 取消未完成的任务, task 为 null 时不处理
     */
    public static void cancelTask(OSSAsyncTask task) {
        if (task != null && !task.isCompleted()) {
            task.cancel();
        }
    }
}
