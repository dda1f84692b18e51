/*
 * Runs the short-video publish screen: a web page hosted in a WebViewFragment drives the flow and
 * calls back into the activity through EditorBridge and BridgeCallback. On publish, the page's
 * JSON is stored, the video is optionally saved to the gallery, and the file is uploaded to OSS in
 * resumable mode. Once the upload succeeds, the video metadata is posted to the add-video API,
 * local files are deleted, and the user video list opens. Picking media goes through a storage
 * permission check, the image picker, handleSelectedMedia, processImages (compression) and
 * uploadImages (parallel OSS puts), and sendMediaToWeb then hands the uploaded URLs back to the
 * page. Keyboard changes and the title-bar button reach the page as JS events, and mediaList,
 * progressDialog and uploadTask are shared across these steps.
 */
package com.nortatec.app.svideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.RequestBodies;
import com.nortatec.app.commonapp.http.api.ToastResponseCallback;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.manager.UserManager;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.data.MediaInfo;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.commonapp.widget.dialog.DialogHelper;
import com.nortatec.app.commonapp.widget.dialog.RoundProgressDialog;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.MediaTypes;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.callback.ContextCallback;
import com.nortatec.app.permission.PermissionHelper;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.bridge.EditorBridge;
import com.nortatec.app.svideo.http.SmallVideoApi;
import com.nortatec.app.svideo.transfer.OssVideoTransfer;
import com.nortatec.app.svideo.transfer.VideoDownloader;
import com.smewise.camera2.utils.FileSaver;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 小视频发布
 */
@Route(path = "/svideo/SVideo/Release")
public class SmallVideoReleaseActivity extends BaseActivity implements WebViewFragment.WebPageListener, WebViewFragment.BridgeProvider {

    /**
     * Request code for the picker started in openImagePicker; onActivityResult only acts on
     * results with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_MEDIA = 0X100;
    /**
     * Set by onPageReady and null until then; passed as is to WebViewUtils.sendCommonJs for the
     * keyboard and save events.
     */
    private WebView webView;

    /**
     * Local video from the intent; it is uploaded on publish, saved to the gallery when requested,
     * and deleted in the background after a successful publish.
     */
    private String videoPath;
    private int videoWidth;
    private int videoHeight;
    private long videoDuration;
    /**
     * Taken from the total size reported by the resumable upload's progress callback, so it stays
     * 0 if no progress was reported before publishVideo sends it.
     */
    private long videoSize;
    /**
     * Full URL built from the uploaded object's key; sent as "url" in the add-video request.
     */
    private String uploadedVideoUrl;
    private String coverUrl;
    /**
     * Set by the page through saveToLibrary; when true, publishing first needs storage permission
     * and then saves the video to the gallery alongside the upload.
     */
    private boolean saveToLocal;

    /**
     * Fields parsed from the page's publish JSON and merged into the request body first, so width,
     * height, duration, size and url put afterwards replace any keys of the same name.
     */
    private Map<String, Object> extraParams;
    /**
     * Handle of the running resumable video upload; cancelled by the progress dialog's cancel
     * listener and in onDestroy.
     */
    private OSSAsyncTask uploadTask;

    /**
     * Built lazily by showLoading and set back to null by hideProgressDialog, so each upload phase
     * gets a fresh dialog.
     */
    private RoundProgressDialog progressDialog;
    /**
     * Created lazily in getBridge; sendMediaToWeb and onNewIntent skip talking to the page until
     * it exists.
     */
    private EditorBridge bridgePresenter;
    private EditorBridge.EditorCallback bridgeCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_release;
    }

    /**
     * setIntent must run before initIntentData, which reads getIntent(); the new cover is then
     * pushed to the page if the bridge already exists.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
            this.initIntentData();
            if (bridgePresenter != null) {
                bridgePresenter.updateCover(coverUrl);
            }
        }
    }

    /**
     * The title-bar publish button does not publish by itself: onRetryClick only sends
     * JD_AppNavSave to the page and leaves the response to the page.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.svideo_release_title);
        setRightInfo(R.string.publish);
        getRightInfoView().setOnClickListener((OnViewClickListener) this::onRetryClick);
        this.initIntentData();
        this.initWebView();
    }

    private void onRetryClick(View view) {
        this.notifyAppNavSave();
    }

    /**
     * Missing int and long extras default to 0; missing strings become null, and the publish path
     * checks for a missing videoPath.
     */
    private void initIntentData() {
        this.coverUrl = getIntent().getStringExtra("coverUrl");
        this.videoPath = getIntent().getStringExtra("videoPath");
        this.videoWidth = getIntent().getIntExtra("videoWidth", 0);
        this.videoHeight = getIntent().getIntExtra("videoHeight", 0);
        this.videoDuration = getIntent().getLongExtra("videoDuration", 0);
        Logger.logObject("aaaa -> 小视频发布页面 initIntentData()  mCoverUrl: " + coverUrl +"  mVideoPath: "
                + videoPath +"  mVideoWidth: " +videoWidth+"  mVideoHeight: " +videoHeight+"  mVideoDuration: " +videoDuration);
    }

    /**
     * The page URL comes from WebRoutes; if it is empty no fragment is added, so neither the
     * bridge nor onPageReady is ever reached and webView stays null.
     */
    private void initWebView() {
        String url = WebRoutes.buildHtmlUrl("/videos/create");
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setListener(this);
            fragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, fragment, WebViewFragment.class.getSimpleName());
        }
    }

    /**
     * Creates the callback and the bridge once and returns the same instance on later calls, so
     * the fragment and this activity share one EditorBridge.
     */
    @Override
    public WebBridge getBridge() {
        if (bridgeCallback == null) {
            bridgeCallback = new BridgeCallback();
        }
        if (bridgePresenter == null) {
            bridgePresenter = new EditorBridge(this);
            bridgePresenter.setListener(bridgeCallback);
        }
        return bridgePresenter;
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onTitleReceived(String title) {
        // Do nothing
    }

    /**
     * Converts the keyboard height from pixels with DimenUtils.px2sp and sends it as a JSON map
     * under "height", with the event name chosen by whether the keyboard opened or closed.
     */
    @Override
    protected void onStateChanged(boolean isKeyboardShow, int stateHeight) {
        super.onStateChanged(isKeyboardShow, stateHeight);
        Map<String, String> map = new HashMap<>();
        map.put("height", String.valueOf(DimenUtils.px2sp(this, stateHeight)));
        if (isKeyboardShow) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(map));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(map));
        }
    }

    private void notifyAppNavSave() {
        WebViewUtils.sendCommonJs(webView, "JD_AppNavSave", "");
    }

    /**
     * Returns silently on an empty path; otherwise it shows the progress dialog on the calling
     * thread and starts the OSS upload on a pool thread.
     */
    private void uploadVideo(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        this.showLoading("视频上传中...");
        ThreadPoolManager.getInstance().execute(() -> uploadVideoToOss(videoPath));
    }

    /**
     * The task is kept in uploadTask so cancelUpload and onDestroy can stop it. On success the
     * full URL is recorded and publishVideo is posted to the message handler, so the HTTP request
     * starts from that handler's thread rather than the upload callback.
     */
    private void uploadVideoToOss(String videoPath) {
        uploadTask = OssVideoTransfer.uploadVideoResumable(videoPath, new ContextCallback<ResumableUploadRequest, ResumableUploadResult>(this) {
            @Override
            public void onSuccess(@NonNull Context context, ResumableUploadRequest request, ResumableUploadResult result) {
                hideProgressDialog();
                String objectKey = request.getObjectKey();
                uploadedVideoUrl = OssPathUtils.toFullUrl(objectKey);
                getMessageHandler().post(this::notifyUploadComplete);
            }

            private void notifyUploadComplete() {
                publishVideo();
            }

            @Override
            public void onFailure(@NonNull Context context, ResumableUploadRequest request, ClientException e, ServiceException serviceException) {
                hideProgressDialog();
                // A cancelled upload, including one cancelled from the dialog, gets its own
                // message; a null client exception, as with a service-side error, falls into the
                // failure message.
                String message = e != null && e.isCanceledException() ? "视频上传取消" :"视频上传失败";
                DialogHelper.showMessage(SmallVideoReleaseActivity.this, message);
            }

            @Override
            public void onError(@NonNull Context context, Exception e) {
                super.onError(context, e);
                hideProgressDialog();
                ToastUtil.showShort(context, e.getMessage());
            }

            @Override
            public void onProgress(@NonNull Context context, ResumableUploadRequest request, long currentSize, long totalSize) {
                videoSize = totalSize;
                // Percent of bytes sent: 3,000,000 of 12,000,000 gives 300,000,000 / 12,000,000 =
                // 25; the multiplication is done in long, so large files don't overflow before the
                // division.
                int percent = (int) (currentSize * 100 / totalSize);
                updateProgress(percent);
            }
        });
    }

    /**
     * Builds the add-video request: a uid header only when a user is logged in, then the page's
     * fields, then the video metadata that overrides them.
     */
    private void publishVideo() {
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> headers = new HashMap<>();
        if (UserManager.getInstance().isLoggedIn()) {
            headers.put("uid", UserManager.getInstance().getUserInfo().getUid());
        }
        if (extraParams != null) {
            param.putAll(extraParams);
        }
        param.put("width", videoWidth);
        param.put("height", videoHeight);
        // Intent duration is in milliseconds; integer division truncates, so 15,900 ms is sent as
        // 15.
        param.put("duration", videoDuration / 1000);// duration存储秒数
        param.put("size", videoSize);
        param.put("url", uploadedVideoUrl);

        // Base-class loading message, separate from the progress dialog, which the upload callback
        // already dismissed.
        showLoadingMessage("发布视频中...");
        HttpRetrofitManager.getInstance().createService(SmallVideoApi.class)
                .addVideo(headers, RequestBodies.toJsonBody(param))
                .enqueue(new ToastResponseCallback<Object>(this) {
                    @Override
                    protected void onSuccess(@NonNull Context context, String message, Object obj) {
                        hideLoading();
                        deleteFileAsync(videoPath);
                        deleteLocalVideoCache();

                        RouteUtils.createPostcardFromUrl("/svideo/SVideo/UserVideo")
                                .withBoolean("isPublishSuccess", true)
                                .navigation(SmallVideoReleaseActivity.this);
                    }

                    @Override
                    protected void showError(@NonNull Context context, String message) {
                        super.showError(context, message);
                        ToastUtil.showShort(context, message);
                        hideLoading();
                    }

                    @Override
                    protected void showBusinessError(@NonNull Context context, int code, String message, Object obj, boolean displayTip, boolean displayAlert) {
                        super.showBusinessError(context, code, message, obj, displayTip, displayAlert);
                        ToastUtil.showShort(context, message);
                        hideLoading();
                    }
                });
    }

    /**
     * Reuses the dialog if it already exists; every call resets progress to 0 and replaces the
     * message, with percentage text shown.
     */
    private void showLoading(String message) {
        if (progressDialog == null) {
            progressDialog = new RoundProgressDialog(this);
            // Cancelling the progress dialog cancels uploadTask. hideProgressDialog clears the field,
            // so the next showLoading builds a new dialog with this listener again.
            progressDialog.setOnCancelListener(this::cancelUpload);
        }
        updateProgress(0);
        progressDialog.setMessage(message);
        progressDialog.setTextDisplayable(true);
        progressDialog.show();
    }

    private void cancelUpload(DialogInterface dialog) {
        OssClientFactory.cancelTask(uploadTask);
    }

    /**
     * Max is set to 100 on each call, so callers always pass a percent; calls made after the
     * dialog was hidden do nothing.
     */
    private void updateProgress(int percent) {
        if (progressDialog != null) {
            progressDialog.setMax(100);
            progressDialog.setProgress(percent);
        }
    }

    /**
     * Clearing the field makes the next showLoading build a new dialog and turns later
     * updateProgress calls into no-ops.
     */
    private void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Stops the video upload held in uploadTask when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OssClientFactory.cancelTask(uploadTask);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_MEDIA && resultCode == Activity.RESULT_OK) {
            this.handleSelectedMedia(data);
        }
    }

    /**
     * Selected pictures and GIFs in picker order; each entry moves from a local path to a
     * compressed path (localCoverPath) to an OSS URL (ossImagePath). It is shared by the picker,
     * compression, upload and deleteMedia.
     */
    private List<MediaInfo> mediaList;

    /**
     * Returns null when the "data" list is absent or empty; otherwise one MediaInfo per non-empty
     * path, typed by MediaTypes as video, GIF or picture, with isVideo 1 only for video.
     */
    @Nullable
    private List<MediaInfo> parseMediaFromIntent(Intent data) {
        if (data == null || !data.hasExtra("data")) {
            return null;
        }
        ArrayList<String> selectedPaths = data.getStringArrayListExtra("data");
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return null;
        }

        List<MediaInfo> mediaList = new ArrayList<>();
        for (String path : selectedPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            MediaInfo mediaInfo = new MediaInfo();
            mediaInfo.setLocalFilePath(path);
            if (MediaTypes.isVideo(path)) {
                mediaInfo.setIsVideo(1);
                mediaInfo.setMediaType(MediaInfo.MediaType.VIDEO);
            } else if (MediaTypes.isGif(path)) {
                mediaInfo.setIsVideo(0);
                mediaInfo.setMediaType(MediaInfo.MediaType.GIF);
            } else {
                mediaInfo.setIsVideo(0);
                mediaInfo.setMediaType(MediaInfo.MediaType.PIC);
            }
            mediaList.add(mediaInfo);
        }
        return mediaList;
    }

    /**
     * Replaces mediaList with the new selection in picker order, reusing entries whose path was
     * already listed so their compressed path and OSS URL carry over. For a list [a uploaded, b]
     * and a selection [b, c], the result is [b, c] with b's state kept, c new and a dropped.
     */
    private void handleSelectedMedia(Intent data) {
        List<MediaInfo> selectedMediaInfo = parseMediaFromIntent(data);
        if (selectedMediaInfo == null || selectedMediaInfo.isEmpty()) {
            return;
        }
        if (mediaList == null) {
            mediaList = new ArrayList<>();
            mediaList.addAll(selectedMediaInfo);
        } else if (mediaList.isEmpty()) {
            mediaList.addAll(selectedMediaInfo);
        } else {
            List<MediaInfo> temp = new ArrayList<>();
            for (MediaInfo mediaInfo : selectedMediaInfo) {
                if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getLocalFilePath())) {
                    continue;
                }
                boolean found = false;
                for (MediaInfo item : mediaList) {
                    if (mediaInfo.getLocalFilePath().equals(item.getLocalFilePath())) {
                        temp.add(item);
                        found = true;
                    }
                }
                if (!found) {
                    temp.add(mediaInfo);
                }
            }
            mediaList.clear();
            mediaList.addAll(temp);
        }
        this.processImages();
    }

    // step 1: 压缩图片
    // step 2: 上传图片OSS
    private void processImages() {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        // This is the base-class loading message, separate from the progress dialog that
        // showLoading and hideProgressDialog manage.
        this.showLoadingMessage("图片处理中...");
        // Only entries with neither an OSS URL nor a compressed path, with a local file, and typed
        // PIC or GIF are compressed; videos never pass through here.
        List<MediaInfo> imageMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaList) {
            if (mediaInfo == null) {
                continue;
            }
            if (!TextUtils.isEmpty(mediaInfo.getOssImagePath()) || !TextUtils.isEmpty(mediaInfo.getLocalCoverPath())) {
                continue;
            }
            if (TextUtils.isEmpty(mediaInfo.getLocalFilePath())) {
                continue;
            }
            MediaInfo.MediaType mediaType = mediaInfo.getMediaType();
            if (mediaType == MediaInfo.MediaType.PIC || mediaType == MediaInfo.MediaType.GIF) {
                imageMediaList.add(mediaInfo);
            }
        }
        // Each compression callback counts down once, whether it succeeded or failed; the one that
        // reaches 0 hides the loading and starts uploadImages, so uploading begins once after
        // every compression. A failed compression leaves localCoverPath empty, so uploadImages
        // skips that item.
        final AtomicInteger counter = new AtomicInteger(imageMediaList.size());
        if (counter.get() == 0) {
            this.hideLoading();
            this.uploadImages();
        } else {
            for (final MediaInfo mediaInfo : imageMediaList) {
                // Output directory for the compressed copy, fetched from StorageUtils for each
                // item.
                String cause = StorageUtils.getImageDirectory(true);
                ImageCompressor.compress(this, mediaInfo.getLocalFilePath(), cause, new FileDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        String localCoverPath = file.getPath();
                        mediaInfo.setLocalCoverPath(localCoverPath);
                        if (counter.decrementAndGet() == 0) {
                            hideLoading();
                            uploadImages();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (counter.decrementAndGet() == 0) {
                            hideLoading();
                            uploadImages();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Do nothing
                    }
                });
            }
        }
    }

    // 上传OSS
    private void uploadImages() {
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        this.showLoading("图片上传中...");
        // Picks entries that have a compressed path but no OSS URL yet. If there are none, it goes
        // straight to sendMediaToWeb, so the page still receives the current list, for example
        // after reselecting images that were already uploaded.
        List<MediaInfo> imageMediaList = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaList) {
            if (!TextUtils.isEmpty(mediaInfo.getOssImagePath())) {
                continue;
            }
            if (TextUtils.isEmpty(mediaInfo.getLocalCoverPath())) {
                continue;
            }
            imageMediaList.add(mediaInfo);
        }
        // Each upload runs on a pool thread with a shared countdown; the callback that brings it
        // to 0 closes the dialog and notifies the page.
        final AtomicInteger counter = new AtomicInteger(imageMediaList.size());
        if (counter.get() == 0) {
            hideProgressDialog();
            this.sendMediaToWeb();
        } else {
            final List<MediaInfo> finalList = imageMediaList;
            for (final MediaInfo mediaInfo : finalList) {
                ThreadPoolManager.getInstance().execute(() -> uploadImage(mediaInfo, counter, finalList));
            }
        }
    }

    /**
     * Uploads one compressed image with a single put through OssVideoTransfer.uploadVideo. Success
     * and failure both count down, so a failed image doesn't hold up the rest; it just has no OSS
     * URL and is left out of what the page receives.
     */
    private void uploadImage(MediaInfo info, AtomicInteger counter, List<MediaInfo> list) {
        OssVideoTransfer.uploadVideo(info.getLocalCoverPath(), new ContextCallback<PutObjectRequest, PutObjectResult>(this) {
            @Override
            public void onSuccess(@NonNull Context context, PutObjectRequest request, PutObjectResult result) {
                String objectKey = request.getObjectKey();
                String fullUrl = OssPathUtils.toFullUrl(objectKey);
                info.setOssImagePath(fullUrl);
                int count = counter.decrementAndGet();
                int total = list.size();
                if (count == 0) {
                    hideProgressDialog();
                    sendMediaToWeb();
                } else {
                    // Progress is finished items over the total; with 4 images and 1 still
                    // pending, (4 - 1) * 100 / 4 = 75.
                    int percent = (total - count) * 100 / total;
                    updateProgress(percent);
                }
            }

            @Override
            public void onFailure(@NonNull Context context, PutObjectRequest request, ClientException e, ServiceException serviceException) {
                int count = counter.decrementAndGet();
                int total = list.size();
                if (count == 0) {
                    hideProgressDialog();
                    sendMediaToWeb();
                } else {
                    int percent = (total - count) * 100 / total;
                    updateProgress(percent);
                }
            }

            @Override
            public void onProgress(@NonNull Context context, PutObjectRequest request, long currentSize, long totalSize) {
                // Do nothing
            }
        });
    }

    // 通知前端选择的图片
    private void sendMediaToWeb() {
        // Only entries with an OSS URL reach the page; nothing is sent while the bridge hasn't
        // been created.
        if (bridgePresenter != null) {
            String params = JsonUtils.toJson(toFeedbackMediaInfos(mediaList));
            bridgePresenter.sendSelectedMedia(params);
        }
    }

    /**
     * Copies isVideo, the image URL and the video URL into FeedbackMediaInfo objects and skips
     * null entries; the result may be empty.
     */
    private List<FeedbackMediaInfo> toFeedbackMediaInfos(List<MediaInfo> mediaList) {
        List<FeedbackMediaInfo> result = new ArrayList<>();
        for (MediaInfo mediaInfo : mediaList) {
            if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.getOssImagePath())) {
                continue;
            }
            FeedbackMediaInfo info = new FeedbackMediaInfo();
            info.setIsVideo(mediaInfo.getIsVideo());
            info.setOssImagePath(mediaInfo.getOssImagePath());
            info.setOssVideoPath(mediaInfo.getOssVideoPath());
            result.add(info);
        }
        return result;
    }

    /**
     * Receives the page's calls through EditorBridge and reads and writes the activity's fields
     * directly.
     */
    private class BridgeCallback implements EditorBridge.EditorCallback {

        @Override
        public String getCoverPath() {
            return coverUrl;
        }

        /**
         * The flag is stored before any permission request, and a grant only logs, so the actual
         * gallery save happens later in publishVideo.
         */
        @Override
        public void saveToLibrary(boolean saveToLocal) {
            SmallVideoReleaseActivity.this.saveToLocal = saveToLocal;
            if (SmallVideoReleaseActivity.this.saveToLocal) {
                requestStoragePermission();
            }
        }

        /**
         * Ignores empty params and shows a toast when no video was given, then stores the parsed
         * fields. If saving is requested without storage permission, it asks for it and stops, so
         * the page must publish again after the grant; otherwise saving starts in the background
         * alongside the upload.
         */
        @Override
        public void publishVideo(String params) {
            if (TextUtils.isEmpty(params)) {
                return;
            }
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtil.showShort(SmallVideoReleaseActivity.this, "您还未选择视频");
                return;
            }

            extraParams = JsonUtils.parseMap(params);

            if (saveToLocal && !hasStoragePermission()) {
                requestStoragePermission();
                return;
            }
            if (saveToLocal) {
                saveVideoAsync();
            }
            uploadVideo(videoPath);
        }

        @Override
        public void startRecord() {
            RouteUtils.createPostcardFromUrl("/svideo/SVideo/Record")
                    .navigation(SmallVideoReleaseActivity.this);
        }

        /**
         * Opens the preview with one item at position 0, using the local video path in the video
         * slot and the cover URL as the image.
         */
        @Override
        public void previewVideo() {
            List<FeedbackMediaInfo> mediaInfoList = new ArrayList<>();
            FeedbackMediaInfo info = new FeedbackMediaInfo();
            info.setOssVideoPath(videoPath);
            info.setOssImagePath(coverUrl);
            info.setIsVideo(1);
            mediaInfoList.add(info);
            RouteUtils.createPostcardFromUrl("/common/Media/Preview")
                    .withSerializable("MEDIA_INFO_DATA", (Serializable) mediaInfoList)
                    .withInt("INIT_PREVIEW_POSITION", 0)
                    .navigation(SmallVideoReleaseActivity.this);
        }

        /**
         * Asks for storage permission with a rationale dialog; a grant opens the image picker and
         * a denial does nothing.
         */
        @Override
        public void selectMedia() {
            AndPermission.with(SmallVideoReleaseActivity.this)
                    .runtime().permission(Permission.Group.STORAGE)
                    .rationale((context, data, executor) -> showPermissionRationale(
                            "此功能需要手机\"存储卡\"权限，请允许应用获取该权限。",
                            context, data, executor))
                    .onGranted(this::onPermissionGranted)
                    .onDenied(this::onPermissionDeniedNoop)
                    .start();
        }

        private void showPermissionRationale(String message, Context context, List<String> permissions, RequestExecutor executor) {
            PermissionHelper.showRationale(context, permissions, message, executor);
        }

        private void onPermissionGranted(List<String> permissions) {
            openImagePicker();
        }

        private void onPermissionDeniedNoop(List<String> permissions) {
            // Do nothing
        }

        /**
         * Indexes outside mediaList are ignored; the removal is not sent back to the page.
         */
        @Override
        public void deleteMedia(int index) {
            if (mediaList == null) {
                return;
            }
            if (index >= 0 && index < mediaList.size()) {
                mediaList.remove(index);
            }
        }

        /**
         * Passes the current local paths as the preselection, so the picker opens with the
         * existing choice; multi-select and camera are on and cropping is off.
         */
        private void openImagePicker() {
            ArrayList<String> selectedPaths = new ArrayList<>();
            if (mediaList != null && !mediaList.isEmpty()) {
                for (MediaInfo mediaInfo : mediaList) {
                    if (!TextUtils.isEmpty(mediaInfo.getLocalFilePath())) {
                        selectedPaths.add(mediaInfo.getLocalFilePath());
                    }
                }
            }
            ImagePicker.getInstance()
                    .reset()
                    .setMultiMode(true)
                    .setShowCamera(true)
                    .setCrop(false)
                    .setColumnCount(9)
                    .setSelectedPaths(selectedPaths)
                    .start(SmallVideoReleaseActivity.this, REQUEST_CODE_PICK_MEDIA);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                              上传成功后逻辑处理 //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private void deleteFileAsync(String videoPath) {
        // Empty paths are skipped; deletion runs on a pool thread so the publish success callback
        // isn't held up.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> deleteLocalFile(videoPath));
    }

    private static void deleteLocalFile(String filePath) {
        FileUtils.deleteFile(filePath);
    }

    // 上传成功后，清除发布页缓存文件夹中的所有文件
    private void deleteLocalVideoCache() {
        // Deletes the directory from StorageUtils.getFileDirectory, with all its files, on the
        // calling thread and only if it exists.
        String videoCacheDir = StorageUtils.getFileDirectory();
        if (!new File(videoCacheDir).exists()) {
            return;
        }
        FileUtils.deleteFile(videoCacheDir);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                              本地视频存储处理  //
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean hasStoragePermission() {
        return AndPermission.hasPermissions(this, Permission.Group.STORAGE);
    }

    private void requestStoragePermission() {
        // A denial shows a dialog saying the video cannot be saved; a grant only logs, so
        // publishing must be started again to save and upload.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale((Rationale<List<String>>) PermissionHelper::showRationale)
                .onDenied(this::onStoragePermissionDenied)
                .onGranted(SmallVideoReleaseActivity::onStoragePermissionGranted)
                .start();
    }

    private void onStoragePermissionDenied(List<String> permissions) {
        DialogHelper.showMessage(this, "未获取到外部存取权限，不能保存视频到本地!");
    }

    private static void onStoragePermissionGranted(List<String> permissions) {
        Logger.logWarning("小视频发布 --> 获取到外部存储权限", new Object[0]);
    }

    private void saveVideoAsync() {
        // Saving runs on a pool thread; VideoDownloader is given the message handler for its
        // callbacks, and the outcome is only logged, never shown to the user.
        ThreadPoolManager.getInstance().execute(this::saveVideoToAlbum);
    }

    private void saveVideoToAlbum() {
        VideoDownloader.saveVideoToGallery(SmallVideoReleaseActivity.this, videoPath, getMessageHandler(), new FileSaver.FileListener() {
            @Override
            public void onSaved(Uri uri, String path, @Nullable Bitmap bitmap) {
                Logger.logWarning("视频保存本地成功!");
            }

            @Override
            public void onSaveFailed(String msg) {
                Logger.logWarning("视频保存本地失败，" + msg);
            }
        });
    }
}
