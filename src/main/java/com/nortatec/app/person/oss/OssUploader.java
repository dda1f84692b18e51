/*
 * Static helpers that upload a local file for user feedback to object storage. Each call creates
 * its own OSS client and builds a new object path under the "feedback" category. It then starts
 * the upload through OssTransfer and returns the async task, which the caller can use to cancel or
 * wait. The helpers share no state, and progress and results go to the caller's ProgressCallback.
 */
package com.nortatec.app.person.oss;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.OssTransfer;
import com.nortatec.app.oss.callback.ProgressCallback;

public class OssUploader {

    /**
     * 意见反馈
     */
    public static OSSAsyncTask uploadFeedback(@NonNull String path, ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        OSS oss = OssClientFactory.createClient();

        // The object path comes from the image path builder, so the upload is stored as an image.
        String fileName = OssPathUtils.buildImagePath("feedback");

        OssTransfer transfer = new OssTransfer(oss);
        // A single put request, with no resume support.
        return transfer.asyncPutFile2(path, fileName, callback);
    }

    /**
     * 意见反馈
     */
    public static OSSAsyncTask uploadFeedbackAsync(@NonNull String path, ProgressCallback<PutObjectRequest, PutObjectResult> callback) {
        OSS oss = OssClientFactory.createClient();

        // The only difference from uploadFeedback is the path builder, which here is the GIF one.
        String fileName = OssPathUtils.buildGifPath("feedback");

        OssTransfer transfer = new OssTransfer(oss);
        return transfer.asyncPutFile2(path, fileName, callback);
    }

    /**
     * 意见反馈
     */
    public static OSSAsyncTask uploadFeedbackResumable(@NonNull String path, ProgressCallback<ResumableUploadRequest, ResumableUploadResult> callback) {
        OSS oss = OssClientFactory.createClient();

        // This path uses the video path builder.
        String fileName = OssPathUtils.buildVideoPath("feedback");

        OssTransfer transfer = new OssTransfer(oss);
        // A resumable upload is used, so progress and results arrive with the resumable request
        // and result types rather than the put types.
        return transfer.resumableUploadFile2(path, fileName, callback);
    }
}
