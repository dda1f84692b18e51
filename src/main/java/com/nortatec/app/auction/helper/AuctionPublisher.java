/*
 * Prepares the media of an auction form on a pool thread and then returns or submits the form.
 * Pictures are compressed and uploaded one by one, a local video is uploaded with a resumable
 * upload and a thumbnail taken from it becomes the cover, and the resulting object keys are
 * written back into the shared params map. Each step starts the next from its callback, from
 * compressPictures to uploadPicture to uploadVideo to onMediaReady, so all run state lives in
 * fields that init resets. Progress and failures go to the PublishCallback, and the mode decides
 * whether the finished params are handed back or sent to the create or update endpoint.
 */
package com.nortatec.app.auction.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.auction.api.AuctionApi;
import com.nortatec.app.auction.callback.PublishCallback;
import com.nortatec.app.auction.constant.AuctionConstants;
import com.nortatec.app.auction.utils.DateUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.FileUtils2;
import com.nortatec.app.commonapp.base.BaseBean;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.OssTransfer;
import com.nortatec.app.oss.callback.ProgressCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuctionPublisher {

    /**
     * MODE_PUBLISH submits through createAuction, MODE_SAVE_DRAFT through updateAuction, and
     * MODE_CALLBACK only hands the prepared params to the callback.
     */
    public static final int MODE_PUBLISH = 0;
    public static final int MODE_SAVE_DRAFT = 1;
    public static final int MODE_CALLBACK = 2;

    /**
     * CODE_OK and CODE_ERROR report the media stage; CODE_PUBLISH_OK and CODE_PUBLISH_ERROR report
     * the server submission.
     */
    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = 500;
    public static final int CODE_PUBLISH_OK = 201;
    public static final int CODE_PUBLISH_ERROR = 501;

    /**
     * Sources starting with either prefix count as already uploaded and are kept as they are;
     * https also starts with http, so it matches too.
     */
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_APPDIR = "appdir";

    /**
     * One shared instance; init overwrites all run state, so it serves one publish run at a time.
     */
    private static AuctionPublisher instance;

    /**
     * 发布拍卖（全部），保存草稿，中间态
     */
    private int mode;

    /**
     * 要上传的图片本地路径
     */
    private List<String> localPaths;

    /**
     * 已上传对象Key
     */
    private List<String> uploadedKeys;

    /**
     * 待处理的图片地址
     */
    private List<String> pictureUrls;

    /**
     * 操作
     */
    private OSSAsyncTask videoTask, pictureTask;

    /**
     * 回调
     */
    private PublishCallback callback;

    /**
     * 参数，最终会被提交
     */
    private Map<String, String> params;

    /**
     * Held weakly; the activity serves as context for image compression and the submit request.
     */
    private WeakReference<Activity> activityRef;

    /**
     * 文件上传的client
     */
    private OssTransfer ossClient;

    /**
     * Denominator for onProgress: one step per picture, plus one for an already uploaded video or
     * two for a local one (upload and cover).
     */
    private int pendingCount = 0;

    /**
     * Set by cancel and cleared by init; checked when an image compression finishes.
     */
    private volatile boolean cancelled;

    /**
     * Creates the instance on first use; the re-check under the class lock keeps two concurrent
     * first calls from building two instances.
     */
    public static AuctionPublisher getInstance() {

        if (instance == null) {
            synchronized (AuctionPublisher.class) {
                if (instance == null) {
                    instance = new AuctionPublisher();
                }
            }
        }
        return instance;
    }

    /**
     * params is kept and changed in place, so in MODE_CALLBACK the callback receives the same map
     * with keys in place of local paths.
     */
    public void init(Activity activity, @NonNull Map<String, String> params, int mode, PublishCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.params = params;
        this.callback = callback;
        this.mode = mode;
        this.cancelled = false;

        localPaths = new ArrayList<>();
        uploadedKeys = new ArrayList<>();
        pictureUrls = new ArrayList<>();
        ThreadPoolManager.getInstance().execute(() -> startUpload());
    }

    /**
     * A new client is built for every run before any media is handled.
     */
    private void startUpload() {
        initOssClient();
        processMedia();
    }

    /**
     * 初始化oss上传文件的client
     */
    private void initOssClient() {
        OSS client = OssClientFactory.createClient();
        this.ossClient = new OssTransfer(client);
    }

    /**
     * 转换媒体文件
     */
    private void processMedia() {
        if (params == null) {
            return;
        }

        // Each comma-separated entry is either a local file or an already uploaded reference.
        if (!TextUtils.isEmpty(params.get(AuctionConstants.PICTURE))) {
            pictureUrls = Arrays.asList(params.get(AuctionConstants.PICTURE).split(","));
        }

        String compressDir = StorageUtils.getImageDirectory(true);
        if (pictureUrls != null && pictureUrls.size() > 0) {
            // 图片数量+封面+视频
            pendingCount = pictureUrls.size();
            if (hasVideo()) {
                // For example, 3 pictures with a local video give 3 + 2 = 5 steps.
                pendingCount += isUploadedUrl(params.get(AuctionConstants.VIDEO)) ? 1 : 2;
            }
            compressPictures(pictureUrls, 0, compressDir);
        } else {
            // Without pictures a video always counts two steps; with no media at all the params go
            // straight to onMediaReady.
            if (hasVideo()) {
                pendingCount = 2;
                uploadVideo(params.get(AuctionConstants.VIDEO));
            } else {
                onMediaReady();
            }
        }
    }

    private boolean hasVideo() {
        return !TextUtils.isEmpty(params.get(AuctionConstants.VIDEO));
    }

    private boolean isUploadedUrl(String url) {
        return url == null ? false : (url.startsWith(SCHEME_HTTP) || url.startsWith(SCHEME_APPDIR));
    }

    /**
     * Walks input one entry at a time by recursion: uploaded references go into localPaths
     * unchanged, local files are compressed and their output paths added, and after the last entry
     * the picture uploads start. A compression failure, a missing activity or an empty result
     * reports CODE_ERROR and ends the chain. With isCover true the single compressed thumbnail is
     * uploaded as the cover.
     */
    private void compressPictures(List<String> input, int index, String compressedDir, boolean... isCover) {
        if (index < input.size()) {
            if (isUploadedUrl(input.get(index))) {
                localPaths.add(input.get(index));
                compressPictures(input, index + 1, compressedDir);
            } else {
                Context context = getContext();
                if (context != null) {
                    int finalIndex = index;
                    ImageCompressor.compress(context, input.get(index), compressedDir, new FileDownloadListener() {
                        @Override
                        public void onStart() {
                            Logger.logWarning("图片压缩", "图片压缩开始: ");
                        }

                        @Override
                        public void onSuccess(File file) {
                            // A cancelled run drops the compressed file and stops here.
                            if (cancelled) {
                                return;
                            }
                            localPaths.add(file.getPath());

                            if (isCover.length > 0 && isCover[0]) {
                                // localPaths was cleared after the picture uploads, so the
                                // thumbnail sits at index 0.
                                uploadPicture(0, true);
                            } else {
                                compressPictures(input, finalIndex + 1, compressedDir);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            Logger.logWithArgs("图片压缩", "图片压缩异常: " + t.getMessage());
                            if (callback != null) {
                                callback.onResult(CODE_ERROR, "图片处理失败");
                            }
                        }
                    });
                } else if (callback != null) {
                    callback.onResult(CODE_ERROR, "图片处理失败");
                }
            }
        } else {
            // No usable pictures at all counts as a failure.
            if (localPaths.size() > 0) {
                uploadPicture(0);
            } else {
                if (callback != null) {
                    callback.onResult(CODE_ERROR, "图片处理失败");
                }
            }
        }
    }

    private void uploadVideo(String localPath) {
        if (TextUtils.isEmpty(localPath)) {
            if (callback != null) {
                callback.onResult(CODE_ERROR, "视频地址错误");
            }

            return;
        }

        if (callback != null) {
            // An uploaded video is reported as the last step and a local one as the step before
            // its cover, e.g. 4 of 5 with pendingCount 5.
            callback.onProgress(isUploadedUrl(localPath) ? pendingCount : pendingCount - 1, pendingCount);
        }

        // An uploaded reference ends the media stage right away, and no cover is made from it.
        if (isUploadedUrl(localPath)) {
            params.put(AuctionConstants.VIDEO, localPath);
            onMediaReady();
        } else {

            // The thumbnail is saved as a timestamp-named JPEG in the image directory; after the
            // video upload succeeds it is compressed and uploaded as the cover.
            String coverPath = StorageUtils.getImageDirectory(true) + DateUtils.formatMillisWithPattern(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + ".jpg";
            FileUtils2.saveVideoThumbnail(params.get(AuctionConstants.VIDEO), coverPath);

            videoTask = ossClient.resumableUploadFile2(localPath, OssPathUtils.buildVideoPath("auction"), new ProgressCallback<ResumableUploadRequest, ResumableUploadResult>() {

                @Override
                public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                    if (callback != null) {
                        // Percent comes from bytes, e.g. 512 of 2048 gives 25.
                        callback.onUploadPercent((int) (currentSize * 100 / totalSize));
                    }
                }

                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    // The object key replaces the local path under VIDEO.
                    params.put(AuctionConstants.VIDEO, request.getObjectKey());
                    List<String> inputs = new ArrayList<>();
                    inputs.add(coverPath);
                    compressPictures(inputs, 0, StorageUtils.getImageDirectory(true), true);
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (callback != null) {
                        callback.onResult(CODE_ERROR, "视频处理失败");
                    }
                }
            });
        }
    }

    /**
     * Uploads localPaths from index onward one at a time, starting the next from each success;
     * uploaded references are copied to uploadedKeys without a transfer. After the last entry
     * PICTURE becomes the joined keys and the flow moves to the video or to onMediaReady. With
     * isCover the single entry is the cover thumbnail, and its key goes to COVER.
     */
    private void uploadPicture(int index, boolean... isCover) {
        if (index < localPaths.size()) {
            if (callback != null) {
                // A cover reports the final step and a picture its 1-based index, e.g. the second
                // picture shows 2 of 5.
                callback.onProgress(isCover.length > 0 && isCover[0] ? pendingCount : index + 1, pendingCount);
            }

            if (isUploadedUrl(localPaths.get(index))) {
                uploadedKeys.add(localPaths.get(index));
                uploadPicture(index + 1);
            } else {
                pictureTask = ossClient.asyncPutFile2(localPaths.get(index), OssPathUtils.buildImagePath("auction"),
                        new ProgressCallback<PutObjectRequest, PutObjectResult>() {

                            @Override
                            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                String url = request.getObjectKey();

                                // 上传封面完成返回
                                if (isCover.length > 0 && isCover[0]) {
                                    params.put(AuctionConstants.COVER, url);
                                    onMediaReady();
                                } else {
                                    uploadedKeys.add(url);
                                    // 首张图片作为封面
                                    if (index == 0) {
                                        // A cover later uploaded from a local video thumbnail
                                        // replaces this one.
                                        params.put(AuctionConstants.COVER, uploadedKeys.get(0));
                                    }
                                    uploadPicture(index + 1);
                                }
                            }

                            @Override
                            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                if (callback != null) {
                                    callback.onResult(CODE_ERROR, "图片处理失败");
                                }
                            }

                            @Override
                            public void onError(Exception exception) {
                                super.onError(exception);
                                if (callback != null) {
                                    callback.onResult(CODE_ERROR, "上传文件路径无效");
                                }
                            }

                            @Override
                            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                                if (callback != null) {
                                    callback.onUploadPercent((int) (currentSize * 100 / totalSize));
                                }
                            }
                        });
            }
        } else {
            // localPaths is emptied for the cover compression, and uploadedKeys is read for the
            // cover before it is cleared at the end of this branch.
            localPaths.clear();
            params.put(AuctionConstants.PICTURE, TextUtils.join(",", uploadedKeys));

            if (hasVideo()) {
                uploadVideo(params.get(AuctionConstants.VIDEO));
            } else {
                // 无视频，手动添加封面
                params.put(AuctionConstants.COVER, uploadedKeys.get(0));
                onMediaReady();
            }

            uploadedKeys.clear();
        }
    }

    /**
     * The step count is reset before the params are handed back or submitted.
     */
    private void onMediaReady() {
        pendingCount = 0;
        if (mode == MODE_CALLBACK) {
            if (callback != null) {
                callback.onResult(CODE_OK, params);
            }
        }else {
            submitAuction();
        }
    }

    private void submitAuction() {
        // The request is built from a copy, so the submission does not alter the shared map.
        Map reqParams = new HashMap<>(params);
        reqParams.put(AuctionConstants.AUCTION_ID, String.valueOf(params.get(AuctionConstants.AUCTION_ID)));
        AuctionApi api = HttpRetrofitManager.getInstance().createService(AuctionApi.class);
        (mode == MODE_SAVE_DRAFT ? api.updateAuction(reqParams) : api.createAuction(reqParams)).enqueue(new ToastResponseCallback<BaseBean>(getContext()) {
            @Override
            protected void showSuccess(@NonNull Context mContext, String resultMsg, BaseBean response) {
                if (callback != null) {
                    // The message says published or saved according to whether the mode is
                    // MODE_PUBLISH.
                    callback.onResult(CODE_PUBLISH_OK, mode == MODE_PUBLISH ? "发布成功" : "保存成功");
                }
            }

            @Override
            protected void showError(@NonNull Context mContext, String resultMsg) {
                super.showError(mContext, resultMsg);

                if (callback != null) {
                    callback.onResult(CODE_PUBLISH_ERROR, mode == MODE_PUBLISH ? "发布失败" : "保存失败");
                }
            }

            @Override
            protected void showBusinessError(@NonNull Context context, int resultCode, String resultMsg, BaseBean bean, boolean displayTip, boolean displayAlert) {
                super.showBusinessError(context, resultCode, resultMsg, bean, displayTip, displayAlert);
                if (callback != null) {
                    callback.onResult(CODE_PUBLISH_ERROR, mode == MODE_PUBLISH ? "发布失败" : "保存失败");
                }
            }
        });
    }

    /**
     * Returns null once the activity has been collected or before init has run.
     */
    private Context getContext() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }

        return null;
    }

    /**
     * Marks the run cancelled and cancels any started video or picture task; a compression still
     * running sees the flag when it finishes.
     */
    public void cancel() {
        this.cancelled = true;
        if (videoTask != null) {
            OssClientFactory.cancelTask(videoTask);
        }

        if (pictureTask != null) {
            OssClientFactory.cancelTask(pictureTask);
        }

        this.pendingCount = 0;
    }
}
