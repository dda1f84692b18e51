/*
 * Wraps OSS transfers for small videos. Each method builds a new client from OssClientFactory and,
 * for uploads, names the remote object with an OssPathUtils builder. It then hands the local file,
 * object name and callback to a new OssTransfer. The returned task stands for the running
 * transfer.
 */
package com.nortatec.app.svideo.transfer;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.OssTransfer;
import com.nortatec.app.oss.callback.ProgressCallback;

public class OssVideoTransfer {

    /**
     * 上传视频
     * @param localFile    文件本地路径
     * @param transferCallback 上传回调
     */
    public static OSSAsyncTask uploadVideo(@NonNull final String localFile, final ProgressCallback<PutObjectRequest ,PutObjectResult> transferCallback) {
        OSS ossClient = OssClientFactory.createClient();

        // The object name comes from buildImagePath with the prefix "video".
        String filename = OssPathUtils.buildImagePath("video");
        return new OssTransfer(ossClient).asyncPutFile2(localFile, filename, transferCallback);
    }
    /**
     * 上传视频
     * @param localFile    文件本地路径
     * @param transferCallback 上传回调
     */
    public static OSSAsyncTask uploadVideoToDefaultPath(@NonNull final String localFile, final ProgressCallback<PutObjectRequest ,PutObjectResult> transferCallback) {
        OSS ossClient = OssClientFactory.createClient();

        // Same upload as uploadVideo, except that the object name comes from buildGifPath.
        String filename = OssPathUtils.buildGifPath("video");
        return new OssTransfer(ossClient).asyncPutFile2(localFile, filename, transferCallback);
    }

    /**
     * 上传视频（断点续传）
     */
    public static OSSAsyncTask uploadVideoResumable(@NonNull final String localFile, final ProgressCallback<ResumableUploadRequest, ResumableUploadResult> transferCallback) {
        OSS ossClient = OssClientFactory.createClient();

        // Uses buildVideoPath and the resumable upload, whose callback carries resumable request
        // and result types.
        String filename = OssPathUtils.buildVideoPath("video");
        return new OssTransfer(ossClient).resumableUploadFile2(localFile, filename, transferCallback);
    }
    /**
     * key is used as the remote object name exactly as given; unlike the uploads, no path is
     * built, and the object is written to localFile.
     */
    public static OSSAsyncTask downloadOssObject(@NonNull final String key, @NonNull final String localFile, final ProgressCallback<GetObjectRequest, GetObjectResult> transferCallback) {
        OSS ossClient = OssClientFactory.createClient();
        return new OssTransfer(ossClient).asyncDownloadFile(key, localFile, transferCallback);
    }


}
