/*
 * Lets the user pick photos, GIFs and videos for a feedback web page, uploads them to OSS one at a
 * time and reports the resulting URLs back to the page. The page asks for media through the
 * MediaSelectInterface bridge. The picker result is merged into selectedMedia, the new items go
 * into pendingMedia, and uploadNext walks that list. Each upload runs on ThreadPoolManager, and
 * its OSS callback posts messages to the activity's message handler, where onMessage updates the
 * lists, sends previews and moves to the next item. One progress dialog spans the whole batch, and
 * cancelling it cancels the current OSS task.
 */
package com.nortatec.app.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.JsonUtils;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.hotpatch.WebRoutes;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.watchmeida.data.FeedbackMediaInfo;
import com.nortatec.app.commonapp.watchmeida.data.MediaInfo;
import com.nortatec.app.commonapp.webview.WebBridge;
import com.nortatec.app.commonapp.webview.WebViewFragment;
import com.nortatec.app.commonapp.webview.WebViewUtils;
import com.nortatec.app.commonapp.widget.dialog.RoundProgressDialog;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.permission.PermissionHelper;
import com.nortatec.app.imagepicker.ImagePicker;
import com.nortatec.app.imagepicker.MediaTypes;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssConstants;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.callback.ProgressCallback;
import com.nortatec.app.person.R;
import com.nortatec.app.person.jsbridge.MediaSelectInterface;
import com.nortatec.app.person.oss.OssUploader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/person/Feedback")
public class FeedbackActivity extends BaseActivity implements WebViewFragment.WebPageListener,
        WebViewFragment.BridgeProvider, MediaSelectInterface.MediaSelectCallback {

    /**
     * Codes for messages handled in onMessage. PROCESS carries the next item to upload, UPLOADED
     * carries a finished item (or nothing once the batch is done), REMOVE carries a failed item,
     * and NEXT moves the chain on by one.
     */
    private static final int MSG_PROCESS = 0;
    private static final int MSG_REMOVE = 1;
    private static final int MSG_UPLOADED = 2;
    private static final int MSG_NEXT = 3;

    private static final int MSG_REMOVE_ALT = 1;

    private WebView webView = null;
    private MediaSelectInterface presenter = null;

    private OSSAsyncTask uploadTask = null;

    /**
     * selectedMedia holds every item the page currently shows, in pick order, and pendingMedia is
     * the batch being uploaded now. uploadedMedia collects the selected items that already have
     * OSS URLs and is sent whole to the page as a preview. Entries are matched between lists by
     * local file path.
     */
    private List<MediaInfo> selectedMedia = null;
    private List<MediaInfo> pendingMedia = null;
    private List<MediaInfo> uploadedMedia = null;

    private RoundProgressDialog progressDialog = null;

    /**
     * currentIndex is the position in pendingMedia being uploaded; it starts at -1 so the first
     * uploadNext lands on 0. totalCount is the batch size, and the batch is finished once
     * currentIndex reaches it.
     */
    private int totalCount = 0;
    private int currentIndex = -1;
    /**
     * When true, onDestroy deletes the image cache directory. It is set at start on devices below
     * Android M, and on newer devices after storage permission is granted.
     */
    private boolean needsCacheCleanup = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFeedbackPage();
        // Below Android M, storage access needs no runtime grant, so the cache is cleared now; on
        // newer devices this waits for onPermissionGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            needsCacheCleanup = true;
            clearCache();
        }
    }

    private void loadFeedbackPage() {
        String url = WebRoutes.openPage("/feedback/live", RouteUtils.bundleToMap(getIntent().getExtras()));
        if (!TextUtils.isEmpty(url)) {
            WebViewFragment fragment = WebViewFragment.newInstanceWithData(url, "");
            fragment.setListener(this);
            fragment.setBridgeProvider(this);
            switchFragment(R.id.panel_web, fragment, FeedbackActivity.class.getSimpleName());
        }
    }

    @Override
    public void onPageReady(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onTitleReceived(String title) {
        setTitle(title);
    }

    @Override
    protected void onStateChanged(boolean isShowing, int keyboardHeight) {
        super.onStateChanged(isShowing, keyboardHeight);
        Map<String, String> param = new HashMap<>();
        param.put("height", String.valueOf(DimenUtils.px2sp(this, keyboardHeight)));
        if (isShowing) {
            WebViewUtils.sendCommonJs(webView, "JD_OpenKeyboard", JsonUtils.toJson(param));
        } else {
            WebViewUtils.sendCommonJs(webView, "JD_CloseKeyboard", JsonUtils.toJson(param));
        }
    }

    @Override
    public WebBridge getBridge() {
        // Created once, so repeated calls return the same bridge, and its callback points back at
        // this activity.
        if (presenter == null) {
            presenter = new MediaSelectInterface(this, "");
            presenter.setCallback(this);
        }
        return presenter;
    }

    @Override
    public void onMediaSelectRequested() {
        // On Android M and above, the picker opens only after storage permission is granted; a
        // denial does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        } else {
            pickImages();
        }
    }

    @Override
    public void onMediaDeleted(int index) {
        // The page reports deletions by position, so the index must follow selectedMedia's order;
        // out-of-range indexes are ignored.
        if (index >= 0 && selectedMedia != null && selectedMedia.size() > index) {
            selectedMedia.remove(index);
        }
    }

    private void requestStoragePermission() {
        AndPermission.with(this).runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale((context, perms, executor) -> showPermissionRationale("此功能需要手机\"存储卡\"权限，请允许应用获取该权限。", context, perms, executor))
                .onGranted(FeedbackActivity.this::onPermissionGranted)
                .onDenied(FeedbackActivity::onPermissionDenied)
                .start();
    }

    private static void showPermissionRationale(String tip, Context context, List<String> perms, RequestExecutor executor) {
        PermissionHelper.showRationale(context, perms, tip, executor);
    }

    private static void onPermissionDenied(List<String> permissions) {
    }

    private void onPermissionGranted(List<String> permissions) {
        pickImages();
        clearCache();
        needsCacheCleanup = true;
    }

    private void pickImages() {
        ArrayList<String> paths = new ArrayList<>();
        // Paths already selected are passed to the picker as its selected paths. handlePickResult
        // then reconciles the returned selection with selectedMedia through mergeMedia.
        if (selectedMedia != null && !selectedMedia.isEmpty()) {
            for (MediaInfo media : selectedMedia) {
                if (!TextUtils.isEmpty(media.getLocalFilePath())) {
                    paths.add(media.getLocalFilePath());
                }
            }
        }

        ImagePicker.getInstance().reset()
                .setColumnCount(3)
                .setMinSize(30 * 1000)
                .setSelectedPaths(paths)
                .start(this, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks, meaning any result other than RESULT_OK, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    handlePickResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理选择媒体的 Result 数据
     *
     * @param data Result
     */
    public void handlePickResult(Intent data) {
        List<MediaInfo> medias = parseMediaFromIntent(data);
        if (medias == null || medias.isEmpty()) {
            return;
        }

        // There are three cases. A first pick creates the lists and takes everything. A non-empty
        // current selection is merged, so already-uploaded items are kept and only new or
        // not-yet-uploaded ones remain in medias. An empty selection, after all items were
        // deleted, starts uploadedMedia afresh and takes everything.
        if (selectedMedia == null) {
            uploadedMedia = new ArrayList<>();
            selectedMedia = new ArrayList<>();
            selectedMedia.addAll(medias);
        } else if (selectedMedia.size() > 0) {
            mergeMedia(selectedMedia, medias);
            // If every picked item was already uploaded, merging empties medias and leaves nothing
            // to upload, so no batch starts.
            if (medias == null || medias.isEmpty()) {
                return;
            } else {
                selectedMedia.addAll(medias);
            }
        } else {
            uploadedMedia = new ArrayList<>();
            selectedMedia.addAll(medias);
        }

        if (medias == null || medias.isEmpty()) {
            return;
        }

        if (pendingMedia == null) {
            pendingMedia = new ArrayList<>();
        }
        // pendingMedia is reused across batches and refilled with only this pick's remaining
        // items, so items kept by the merge are not uploaded again.
        pendingMedia.clear();
        pendingMedia.addAll(medias);

        totalCount = countMedia(medias);
        currentIndex = -1;
        // The dialog's maximum is 100 per item, matching updateProgress; for example, 3 items give
        // a maximum of 300. uploadNext then moves currentIndex from -1 to 0 and starts the first
        // item.
        showProgress("文件上传中...", totalCount * 100);
        uploadNext();
    }

    private List<MediaInfo> parseMediaFromIntent(Intent data) {
        if (data == null || !data.hasExtra("data")) {
            return null;
        }

        // The picker returns its selection as a string list under the extra "data"; empty paths
        // are skipped below.
        ArrayList<String> selectedPaths = data.getStringArrayListExtra("data");
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            return null;
        }

        List<MediaInfo> medias = new ArrayList<>();
        MediaInfo info;
        for (String path : selectedPaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            info = new MediaInfo();

            info.setLocalFilePath(path);
            if (MediaTypes.isVideo(path)) {
                info.setIsVideo(1);
                info.setMediaType(MediaInfo.MediaType.VIDEO);
            } else {
                info.setIsVideo(0);
                // When the picker's "isSupportOriginal" flag is set, every non-video is typed GIF,
                // which sends it to uploadGif as is instead of through compression.
                if (data.getBooleanExtra("isSupportOriginal", false) || MediaTypes.isGif(path)) {
                    info.setMediaType(MediaInfo.MediaType.GIF);
                } else {
                    info.setMediaType(MediaInfo.MediaType.PIC);
                }
            }
            medias.add(info);
        }

        return medias;
    }

    /**
     * Matches by local path. A current item that is picked again and already has an OSS image path
     * stays and goes into uploadedMedia; its picked entry leaves the picked list. Any other
     * current item is removed. Example: current [a uploaded, b, c uploaded] and picked [a, b, d]
     * give current [a] and picked [b, d].
     */
    private void mergeMedia(List<MediaInfo> currentMedia, List<MediaInfo> selectedMedia) {
        if (uploadedMedia == null) {
            uploadedMedia = new ArrayList<>();
        }
        // uploadedMedia is emptied and then refilled only with the kept items that already have an
        // OSS image path.
        uploadedMedia.clear();

        Iterator<MediaInfo> currentIterator = currentMedia.iterator();
        MediaInfo currentMediaInfo;
        while (currentIterator.hasNext()) {
            currentMediaInfo = currentIterator.next();
            boolean existing = false;
            Iterator<MediaInfo> selectedIterator = selectedMedia.iterator();
            while (selectedIterator.hasNext()) {
                MediaInfo selectedMediaInfo = selectedIterator.next();
                if (currentMediaInfo.getLocalFilePath().equals(selectedMediaInfo.getLocalFilePath())) {
                    existing = true;
                    if (!TextUtils.isEmpty(currentMediaInfo.getOssImagePath())) {
                        uploadedMedia.add(currentMediaInfo);
                        selectedIterator.remove();
                    } else {
                        currentIterator.remove();
                    }
                    break;
                }
            }

            if (!existing) {
                currentIterator.remove();
            }
        }
    }

    private int countMedia(List<MediaInfo> medias) {
        if (medias == null || medias.isEmpty()) {
            return 0;
        }

        int count = 0;
        count = medias != null ? medias.size() : count;
        return count;
    }

    private void uploadNext() {
        // Without a message handler or a batch there is nothing to drive the chain, so it stops.
        if (getMessageHandler() == null || pendingMedia == null) {
            return;
        }
        currentIndex++;
        // Past the last item, an UPLOADED message with no object is sent. onMessage then calls
        // submitIfComplete with currentIndex equal to totalCount, which ends the batch. For
        // example, with 2 items, indexes 0 and 1 upload and the third call reaches 2 and finishes.
        if (currentIndex >= pendingMedia.size()) {
            getMessageHandler().obtainMessage(MSG_UPLOADED).sendToTarget();
            return;
        }

        Message message = getMessageHandler().obtainMessage(MSG_PROCESS);
        message.obj = pendingMedia.get(currentIndex);
        message.sendToTarget();
    }

    private void dispatchUpload(MediaInfo info) {
        if (info == null) {
            return;
        }

        MediaInfo.MediaType mediaType = info.getMediaType();
        // Videos use resumable upload and GIFs a plain async upload. PIC images are first
        // compressed into the image directory and then uploaded through uploadCover.
        if (mediaType == MediaInfo.MediaType.VIDEO) {
            // 上传视频文件
            uploadVideo(info);
        } else if (mediaType == MediaInfo.MediaType.PIC) {
            // 压缩图片，并上传图片
            String outPath = StorageUtils.getImageDirectory(true);
            ImageCompressor.compress(this, info.getLocalFilePath(), outPath, new FileDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    // The compressed file becomes the cover path. If compression fails,
                    // uploadCover falls back to the original file, so the item is still uploaded.
                    info.setLocalCoverPath(file.getPath());
                    uploadCover(info);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    uploadCover(info);
                }
            });
        } else if (mediaType == MediaInfo.MediaType.GIF) {
            // 上传 Gif 图片
            uploadGif(info);
        }
    }

    private void uploadVideo(MediaInfo info) {
        if (TextUtils.isEmpty(info.getLocalFilePath())) {
            uploadNext();
            return;
        }

        // The OSS call starts on a pool thread, and its callbacks report back by posting to the
        // message handler instead of changing the lists themselves.
        ThreadPoolManager.getInstance().execute(() -> uploadResumable(info));
    }

    private void uploadResumable(MediaInfo info) {
        uploadTask = OssUploader.uploadFeedbackResumable(info.getLocalFilePath(), new ProgressCallback<ResumableUploadRequest, ResumableUploadResult>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                // This is the percent for one item; for example, 512 of 2048 bytes gives 25, which
                // updateProgress then offsets by the item's index.
                int progress = (int) (100 * currentSize / totalSize);
                updateProgress(progress);
            }

            @Override
            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                // The object key becomes a full URL. The request's upload path is the item's local
                // path, which is what MSG_UPLOADED matches against selectedMedia.
                String fullUrl = OssPathUtils.toFullUrl(request.getObjectKey());
                onUploadSuccess(info, fullUrl, request.getUploadFilePath(), null, true);
            }

            @Override
            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                onUploadFailed(request.getUploadFilePath(), null);
            }
        });
    }

    private void uploadGif(MediaInfo info) {
        if (TextUtils.isEmpty(info.getLocalFilePath())) {
            uploadNext();
            return;
        }

        ThreadPoolManager.getInstance().execute(() -> uploadImage(info));
    }

    private void uploadImage(MediaInfo info) {
        uploadTask = OssUploader.uploadFeedbackAsync(info.getLocalFilePath(), new ProgressCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                int progress = (int) (100 * currentSize / totalSize);
                updateProgress(progress);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String fullUrl = OssPathUtils.toFullUrl(request.getObjectKey());
                onUploadSuccess(info, fullUrl, request.getUploadFilePath(), null, false);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                onUploadFailed(request.getUploadFilePath(), null);
            }
        });
    }

    private void uploadCover(MediaInfo info) {
        String localCoverPath = info.getLocalCoverPath();
        if (TextUtils.isEmpty(localCoverPath)) {
            localCoverPath = info.getLocalFilePath();
        }

        if (TextUtils.isEmpty(localCoverPath)) {
            uploadNext();
            return;
        }

        String path = localCoverPath;
        ThreadPoolManager.getInstance().execute(() -> uploadFile(path, info));
    }

    private void uploadFile(String path, MediaInfo info) {
        uploadTask = OssUploader.uploadFeedback(path, new ProgressCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                int progress = (int) (100 * currentSize / totalSize);
                updateProgress(progress);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String fullUrl = OssPathUtils.toFullUrl(request.getObjectKey());
                // The original local path is reported instead of the compressed file's, so
                // MSG_UPLOADED matches the entry in selectedMedia; the uploaded file is recorded
                // as the cover path. Failures report the same pair.
                onUploadSuccess(info, fullUrl, info.getLocalFilePath(), request.getUploadFilePath(), false);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                onUploadFailed(info.getLocalFilePath(), request.getUploadFilePath());
            }
        });
    }

    /**
     * Called from the OSS callbacks. It only packs the result into a fresh MediaInfo and posts it,
     * and onMessage copies the URLs onto the matching selected entry. For a video, the image URL
     * is the video URL with OssConstants.SNAPSHOT_PARAMS appended.
     */
    private void onUploadSuccess(MediaInfo info, String fullUrl, String localFilePath, String localCoverPath, boolean isVideo) {
        if (info == null) {
            return;
        }
        if (getMessageHandler() == null) {
            return;
        }

        MediaInfo newInfo = new MediaInfo();
        if (isVideo) {
            newInfo.setOssVideoPath(fullUrl);
            newInfo.setOssImagePath(fullUrl + OssConstants.SNAPSHOT_PARAMS);
        } else {
            newInfo.setOssImagePath(fullUrl);
        }
        newInfo.setIsVideo(isVideo ? 1 : 0);
        newInfo.setLocalFilePath(localFilePath);
        newInfo.setLocalCoverPath(localCoverPath);
        newInfo.setMediaType(info.getMediaType());

        Message message = getMessageHandler().obtainMessage(MSG_UPLOADED);
        message.obj = newInfo;
        message.sendToTarget();

        // NEXT is posted after the result, so the handler applies this item's result before the
        // next upload begins and before the final check in submitIfComplete.
        getMessageHandler().obtainMessage(MSG_NEXT).sendToTarget();
    }

    private void onUploadFailed(String localFilePath, String localCoverPath) {
        if (getMessageHandler() == null) {
            return;
        }

        MediaInfo info = new MediaInfo();
        info.setLocalFilePath(localFilePath);
        info.setLocalCoverPath(localCoverPath);

        // A failed item is dropped from selectedMedia by local path while the chain still moves
        // on, so one failure does not stop the batch.
        Message message = getMessageHandler().obtainMessage(MSG_REMOVE);
        message.obj = info;
        message.sendToTarget();

        getMessageHandler().obtainMessage(MSG_NEXT).sendToTarget();
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);

        MediaInfo info;
        switch (message.what) {
            case MSG_PROCESS:
                info = (MediaInfo) message.obj;
                dispatchUpload(info);
                break;
            case MSG_NEXT:
                uploadNext();
                break;
            case MSG_REMOVE:
                info = (MediaInfo) message.obj;
                // The first selected entry with the same local path is removed, and
                // submitIfComplete then decides whether the batch is done.
                Iterator<MediaInfo> removeIterator = selectedMedia.iterator();
                while (removeIterator.hasNext()) {
                    MediaInfo mediaInfo = removeIterator.next();
                    if (mediaInfo.getLocalFilePath().equals(info.getLocalFilePath())) {
                        removeIterator.remove();
                        break;
                    }
                }
                submitIfComplete();
                break;
            case MSG_UPLOADED:
                info = (MediaInfo) message.obj;
                if (info != null) {
                    // Each success updates the matching selected entry, appends it to
                    // uploadedMedia and sends the whole uploadedMedia list as JSON, so the page's
                    // preview grows item by item. The empty closing message from uploadNext skips
                    // this block and only runs the final check.
                    Iterator<MediaInfo> iterator = selectedMedia.iterator();
                    while (iterator.hasNext()) {
                        MediaInfo mediaInfo = iterator.next();
                        if (mediaInfo.getLocalFilePath().equals(info.getLocalFilePath())) {
                            if (info.getIsVideo() == 1) {
                                mediaInfo.setOssVideoPath(info.getOssVideoPath());
                            }
                            mediaInfo.setOssImagePath(info.getOssImagePath());

                            uploadedMedia.add(mediaInfo);
                            String data = JsonUtils.toJson(uploadedMedia);
                            if (presenter != null) {
                                presenter.parsePreviewMedia(data);
                            }
                            break;
                        }
                    }
                }
                submitIfComplete();
                break;
        }
    }

    private void submitIfComplete() {
        // This passes only after uploadNext has stepped past the last item. For example, with 2
        // items it fails on the results of items 0 and 1 and passes on the closing message at
        // index 2.
        if (currentIndex >= totalCount) {
            dismissProgress();
            List<FeedbackMediaInfo> resultMedia = new ArrayList<>();
            // The final list is built from all selected entries. A video is included only when
            // both URLs are set, while a non-video is included whatever its image URL; nothing is
            // sent if the list ends up empty.
            for (MediaInfo mediaInfo : selectedMedia) {
                if (mediaInfo.getIsVideo() == 1) {
                    if (!TextUtils.isEmpty(mediaInfo.getOssVideoPath()) && !TextUtils.isEmpty(mediaInfo.getOssImagePath())) {
                        FeedbackMediaInfo info = new FeedbackMediaInfo();
                        info.setOssImagePath(mediaInfo.getOssImagePath());
                        info.setOssVideoPath(mediaInfo.getOssVideoPath());
                        info.setIsVideo(mediaInfo.getIsVideo());
                        resultMedia.add(info);
                    }
                } else {
                    FeedbackMediaInfo info = new FeedbackMediaInfo();
                    info.setOssImagePath(mediaInfo.getOssImagePath());
                    info.setOssVideoPath(null);
                    info.setIsVideo(mediaInfo.getIsVideo());
                    resultMedia.add(info);
                }
            }

            if (resultMedia.size() > 0) {
                String data = JsonUtils.toJson(resultMedia);
                if (presenter != null) {
                    presenter.parsePreviewMedia(data);
                }
            }
        }
    }

    private void showProgress(String message, int max) {
        if (progressDialog == null) {
            progressDialog = new RoundProgressDialog(this);
            progressDialog.setOnCancelListener(this::onProgressCancel);
        }
        // A dialog that is already showing is left as is, keeping its current maximum and
        // progress.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setProgress(0);
        progressDialog.setMax(max);
        progressDialog.setMessage(message);
        progressDialog.setTextDisplayable(true);
        progressDialog.show();
    }

    private void onProgressCancel(DialogInterface dialog) {
        cancelUpload();
    }

    private void updateProgress(int progress) {
        if (progressDialog != null) {
            // Overall progress counts 100 for each earlier item plus the current item's percent;
            // for example, item index 1 at 40 percent gives 140 of 300 for 3 items.
            int process = currentIndex * 100 + progress;
            progressDialog.setProgress(process);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Only the most recently started OSS task is held, so this cancels the current item's upload.
     */
    private void cancelUpload() {
        if (uploadTask != null) {
            OssClientFactory.cancelTask(uploadTask);
        }
    }

    /**
     * Deletes the whole directory returned by StorageUtils.getImageDirectory(), if it exists.
     */
    private void clearCache() {
        String cacheDir = StorageUtils.getImageDirectory();
        if (!new File(cacheDir).exists()) {
            return;
        }
        FileUtils.deleteFile(cacheDir);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpload();
        // Cache removal runs only when needsCacheCleanup was set in onCreate or after a permission
        // grant.
        if (needsCacheCleanup) {
            clearCache();
        }
    }
}
