/*
 * Wraps an OSS client to run uploads and downloads against BUCKET_NAME, bridging the SDK's
 * progress and completion callbacks onto one ProgressCallback per call. Each method returns the
 * SDK's OSSAsyncTask so the caller can cancel it, or null when an upload's local file is absent,
 * in which case onError has already fired. Uploads check the file first through isMissing;
 * downloads instead write the fetched stream to disk inside the success callback and report a
 * write failure through onError rather than onSuccess.
 */
package com.nortatec.app.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.commonapp.base.BaseApplication;
import com.nortatec.app.oss.callback.ProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * OSS 上传与下载, 结果和进度通过 ProgressCallback 回调 (在 OSS 的工作线程上)
 */
public class OssTransfer {

    /**
     * Assigned only in the constructor; every request made by this object goes through this
     * client.
     */
    private OSS oss;

    public OssTransfer(OSS oss) {
        this.oss = oss;
    }

    /**
     * 上传本地文件到 objectKey; 本地文件不存在时回调 onError 并返回 null
     */
    public OSSAsyncTask asyncPutFile2(String localFile, String objectKey,
                                      final ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        // A null return means no request was sent and onError was already delivered synchronously
        // on the calling thread.
        if (isMissing(localFile, callback)) {
            return null;
        }
        PutObjectRequest request = new PutObjectRequest(OssConstants.BUCKET_NAME, objectKey, localFile);
        // Progress is forwarded as raw byte counts; 512000 of 1024000 bytes means half done.
        request.setProgressCallback((req, currentSize, totalSize) -> callback.onProgress(req, currentSize, totalSize));
        return oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                callback.onSuccess(req, result);
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(req, clientException, serviceException);
            }
        });
    }

    /**
     * 断点续传上传本地文件到 objectKey, 续传记录保存在应用缓存目录; 本地文件不存在时回调 onError 并返回 null
     */
    public OSSAsyncTask resumableUploadFile2(String localFile, String objectKey,
                                             final ProgressCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        if (isMissing(localFile, callback)) {
            return null;
        }
        // The record directory is passed to the SDK for its resume records; it lives under the app
        // cache directory.
        File recordDir = new File(BaseApplication.getInstance().getCacheDir(), "oss_record");
        if (!recordDir.exists()) {
            // The mkdirs result is not checked; the request is built with this path either way.
            recordDir.mkdirs();
        }
        ResumableUploadRequest request = new ResumableUploadRequest(OssConstants.BUCKET_NAME, objectKey, localFile,
                recordDir.getAbsolutePath());
        // The cast matches the callback's ResumableUploadRequest type parameter.
        request.setProgressCallback((req, currentSize, totalSize) ->
                callback.onProgress((ResumableUploadRequest) req, currentSize, totalSize));
        return oss.asyncResumableUpload(request, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onSuccess(ResumableUploadRequest req, ResumableUploadResult result) {
                callback.onSuccess(req, result);
            }

            @Override
            public void onFailure(ResumableUploadRequest req, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(req, clientException, serviceException);
            }
        });
    }

    /**
     * 下载 objectKey 并写入 localFile; 写入失败时回调 onError
     */
    public OSSAsyncTask asyncDownloadFile(String objectKey, final String localFile,
                                          final ProgressCallback<GetObjectRequest, GetObjectResult> callback) {
        GetObjectRequest request = new GetObjectRequest(OssConstants.BUCKET_NAME, objectKey);
        // Download progress is set through setProgressListener rather than setProgressCallback,
        // but reaches the same onProgress.
        request.setProgressListener((req, currentSize, totalSize) -> callback.onProgress(req, currentSize, totalSize));
        return oss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest req, GetObjectResult result) {
                // The body is saved on the SDK's worker thread inside onSuccess, so the caller's
                // onSuccess comes only after the file is written; a false result from saveStream
                // turns the success into onError.
                if (FileUtils.saveStream(result.getObjectContent(), new File(localFile))) {
                    callback.onSuccess(req, result);
                } else {
                    callback.onError(new IOException("write failed: " + localFile));
                }
            }

            @Override
            public void onFailure(GetObjectRequest req, ClientException clientException, ServiceException serviceException) {
                callback.onFailure(req, clientException, serviceException);
            }
        });
    }

    /**
     * True when localFile is null or not a regular file, so a directory counts as missing; the
     * FileNotFoundException goes to the callback before returning.
     */
    private static boolean isMissing(String localFile, ProgressCallback<?, ?> callback) {
        if (localFile != null && new File(localFile).isFile()) {
            return false;
        }
        callback.onError(new FileNotFoundException("上传文件不存在: " + localFile));
        return true;
    }
}
