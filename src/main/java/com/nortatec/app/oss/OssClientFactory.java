package com.nortatec.app.oss;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.nortatec.app.commonapp.base.BaseApplication;

/**
 * 创建 OSS 客户端, 取消上传/下载任务
 */
public class OssClientFactory {

    public static OSS createClient() {
        OSSCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(OssConstants.ACCESS_KEY_ID, OssConstants.ACCESS_KEY_SECRET);
        return new OSSClient(BaseApplication.getInstance(), OssConstants.ENDPOINT, credentialProvider);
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
