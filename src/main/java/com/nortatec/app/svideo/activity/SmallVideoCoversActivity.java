/*
 * Lets the user pick a cover frame for a video and upload it. onCreate reads the "path" extra,
 * empties the file cache directory, reads size, rotation and duration to size a grid, then starts
 * a ThumbnailGenerator. Its frames are appended on the UI thread to coverPaths, the list
 * CoverAdapter displays. Confirm stops extraction, takes the selected frame, compresses it
 * (falling back to the uncompressed frame on error) and uploads it from a pool thread. Success
 * routes to the release screen with the cover URL and video metadata; failure restarts extraction
 * if it was incomplete. onDestroy cancels both jobs, drops the list and clears the cache again.
 */
package com.nortatec.app.svideo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.nortatec.app.arouter.RouteUtils;
import com.nortatec.app.common.task.SerialExecutor;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DimenUtils;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.oss.OssClientFactory;
import com.nortatec.app.oss.OssPathUtils;
import com.nortatec.app.oss.callback.ContextCallback;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.adapter.CoverAdapter;
import com.nortatec.app.svideo.transfer.OssVideoTransfer;
import com.nortatec.media_demo.frame.FrameListener;
import com.nortatec.media_demo.thumb.ThumbnailGenerator;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选取封面
 */
public class SmallVideoCoversActivity extends BaseActivity implements OnViewClickListener {
    /**
     * For videos longer than 60 000 ms, 60 is passed to extractAuto as the frame count; shorter
     * videos pass 0.
     */
    private static final int LONG_VIDEO_THRESHOLD_MS = 60 * 1000;

    private int gridSpacing;// 边框间距
    private int columnCount;// 列数
    private int itemWidth;// item宽
    /**
     * Computed in readVideoMetadata; these stay 0 if the metadata cannot be parsed.
     */
    private int itemHeight;// item高

    private long videoDuration;// 视频时长（毫秒）
    private String videoPath;// 视频路径
    private int videoWidth;
    /**
     * Display-orientation size: width and height are swapped for 90° or 270° rotation before being
     * stored.
     */
    private int videoHeight;

    private TextView frameIndexView;
    /**
     * onFrame posts each frame to the UI thread, which appends it here. onDestroy sets this to
     * null, which is why the frame and progress updates, startThumbnailExtraction and the upload
     * failure paths check it.
     */
    private List<String> coverPaths = new ArrayList<>();
    /**
     * Holds the same list object as coverPaths, so appending to the list and notifying is enough
     * to show a new frame.
     */
    private CoverAdapter coverAdapter;
    private ThumbnailGenerator thumbnailExtractor;

    private OSSAsyncTask uploadTask;

    /**
     * The extractor's estimated total, set in onVideoInfo. It is the denominator of the frame
     * counter and the threshold that decides, after a failed upload, whether extraction finished.
     */
    private int lastProgress = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_video_covers;
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 确保状态栏是透明的
        Window window = getWindow();
        // Clearing the translucent flag and requesting a fullscreen stable layout with a
        // transparent bar lets content draw under the status bar; isImmersionEnabled returns false
        // so the base class leaves the window alone.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // Order matters: the path is needed by the metadata read, and the views and adapter must
        // exist before extraction because pushFrame uses coverAdapter. Any exception here closes
        // the screen.
        try {
            readVideoPath();
            clearCache();
            readVideoMetadata();
            initViews();
            startThumbnailExtraction();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }
    }

    private void readVideoPath() throws Exception {
        videoPath = getIntent().getStringExtra("path");
        // A null or empty path throws, and onCreate catches that by finishing.
        if(TextUtils.isEmpty(videoPath)){
            throw new Exception("未获取到视频路径path");
        }
    }

    /**
     * Deletes the whole directory returned by getFileDirectory if it exists; it runs both at
     * start-up and in onDestroy.
     */
    private void clearCache(){
        String filePath = StorageUtils.getFileDirectory();
        File dir = new File(filePath);
        if(!dir.exists()){
            return;
        }

        FileUtils.deleteFile(filePath);
    }

    private void readVideoMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Set before parsing so the grid spacing is valid even when the metadata parse below
        // fails.
        gridSpacing = DimenUtils.dp2px(this, 6);
        String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String dur = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        String rtStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        // A missing or unparsable rotation leaves 0, meaning no width/height swap.
        int rotation = 0;
        try{
            rotation = Integer.parseInt(rtStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Example: a 1920x1080 file with rotation 90 becomes 1080x1920, which is portrait, so
            // 3 columns. On a 1080 px screen with 18 px spacing, itemWidth = (1080 - 18*4) / 3 =
            // 336 and itemHeight = (int)(1920/1080f * 336) = 597.
            boolean swapWH = rotation % 180 != 0;
            videoWidth = Integer.parseInt(swapWH ? heightStr : widthStr);
            videoHeight = Integer.parseInt(swapWH ? widthStr : heightStr);
            videoDuration = Long.parseLong(dur);
            float rate = videoHeight / (float) videoWidth;
            columnCount = videoWidth > videoHeight ? 2 : 3;
            itemWidth = (getResources().getDisplayMetrics().widthPixels-  gridSpacing * (columnCount + 1)) / columnCount;
            itemHeight = (int) (rate * itemWidth);
        }catch (Exception e){
            // Keeps a column count already set, otherwise uses 2, so the GridLayoutManager never
            // gets 0 spans; item sizes may stay 0.
            columnCount = columnCount == 0 ? 2 : columnCount;
        }
    }

    private void initViews(){
        frameIndexView = (TextView) findViewById(R.id.frame_index_tv);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter and decoration are created only once; a repeat call just rebinds the button
        // listeners.
        if(coverAdapter != null){
            return;
        }
        coverAdapter = new CoverAdapter(this, coverPaths, itemWidth, itemHeight);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if(!(parent.getLayoutManager() instanceof GridLayoutManager)){
                    return;
                }

                int col = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int pos = parent.getChildAdapterPosition(view);
                int colIndex = pos % col;
                // Splits spacing so every gap equals gridSpacing. With 3 columns and 18 px, column
                // 0 gets left 18 and right 6, column 1 gets 12/12 and column 2 gets 6/18: the
                // edges are 18 and the inner gaps 6+12. This matches the (columnCount + 1)
                // spacings subtracted in itemWidth.
                outRect.left = gridSpacing - colIndex * gridSpacing / col;
                outRect.right = (colIndex + 1) * gridSpacing / col;
                // Only the first row gets top spacing; every item gets bottom spacing, so rows are
                // also gridSpacing apart.
                if(pos < col){
                    outRect.top = gridSpacing;
                }
                outRect.bottom = gridSpacing;
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
        recyclerView.setAdapter(coverAdapter);
    }

    private void startThumbnailExtraction(){
        // The list is recreated if onDestroy has already dropped it, since this is also called
        // from upload-failure callbacks.
        if(coverPaths == null){
            coverPaths = new ArrayList<>();
        }
        if(thumbnailExtractor == null){
            thumbnailExtractor = new ThumbnailGenerator(SerialExecutor.getInstance().getExecutor());
        }
        // The current frame count is passed as the start index, so a restarted extraction is told
        // how many frames already exist.
        thumbnailExtractor.setStartIndex(coverPaths.size());
        String filePath = StorageUtils.getGifDirectory(true);
        int count = videoDuration > LONG_VIDEO_THRESHOLD_MS ? 60 : 0;
        thumbnailExtractor.extractAuto(videoPath, filePath, count, new FrameListener() {
            @Override
            public void onVideoInfo(int width, int height, int rotate, long duration, int frameRate, int estimateTotal) {
                // The scale fits the source frame width to a grid cell, e.g. 336 / 1080 ≈ 0.311.
                float scaleFactor = itemWidth / (float) width;
                lastProgress = estimateTotal;
                thumbnailExtractor.setScale(scaleFactor);
                runOnUiThread(() -> updateProgress(estimateTotal));
            }

            private void updateProgress(int estimateTotal) {
                if(coverPaths != null){
                    updateFrameIndex(coverPaths.size(), estimateTotal);
                }
            }

            @Override
            public void onFrame(String path, Bitmap bitmap, long duration, int estimateTotal) {
                // Frames may arrive on the extractor's thread, so the append is posted to the UI
                // thread, where the adapter is notified.
                runOnUiThread(() -> pushFrame(path));
            }

            private void pushFrame(String path) {
                // The list is only changed here, on the UI thread; after onDestroy it is gone.
                if(coverPaths == null){
                    return;
                }
                coverPaths.add(path);
                // The first frame is selected automatically, so confirm works without the user
                // tapping a cover.
                if(coverPaths.size() == 1){
                    coverAdapter.setSelectedPosition(0);
                }
                coverAdapter.notifyItemInserted(coverPaths.size()-1);
                updateFrameIndex(coverPaths.size(), lastProgress);
            }

            @Override
            public void onEnd() {
            }
        });
    }

    private void updateFrameIndex(int index, int total){
        if(frameIndexView != null){
            // Shows frames collected over the estimate, e.g. "12/60".
            frameIndexView.setText(MessageFormat.format("{0}/{1}", index, total));
        }
    }

    @Override
    public void doClick(View v) {
        if(v.getId() == R.id.btn_cancel){
            finish();
        }else if(v.getId() == R.id.btn_confirm){
            // Extraction is stopped before compressing so no new frames arrive while the cover is
            // processed. A failure in either step below is shown as a toast of its message.
            cancelThumbnailExtraction();
            try {
                String path = getSelectedCoverPath();
                compressCover(path);
            }catch (Exception e){
                e.printStackTrace();
                ToastUtil.showShort(this, e.getMessage());
            }
        }
    }

    /**获取选中的帧*/
    private String getSelectedCoverPath() throws Exception {
        if(coverAdapter == null){
            throw new Exception("获取不到已选择封面");
        }

        int index = coverAdapter.getSelectedPosition();
        // An index of -1 (nothing selected) or one past the list fails, and the frame file must
        // still be on disk.
        if(index < 0 || index > coverPaths.size()-1){
            throw new Exception("获取不到已选择封面");
        }

        String path = coverPaths.get(index);
        File file = new File(path);
        if(!file.exists()){
            throw new Exception("获取不到已选择封面");
        }

        return path;
    }

    /**压缩图片*/
    private void compressCover(final String coverPath) throws Exception {
        if(TextUtils.isEmpty(coverPath)){
            throw new Exception("封面地址为空");
        }

        // The compressed copy goes to the image directory. If compression fails, the uncompressed
        // frame is uploaded instead, so the upload still happens.
        ImageCompressor.compress(this, coverPath, StorageUtils.getImageDirectory(true), new FileDownloadListener(){
            @Override
            public void onSuccess(File file) {
                uploadCover(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                uploadCover(coverPath);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void dismissUploadDialog(DialogInterface dialog){
        // Cancelling the loading dialog cancels whichever upload task is stored at that moment.
        OssClientFactory.cancelTask(uploadTask);
    }
    /**上传封面*/
    private void uploadCover(@NonNull final String coverPath) {
        showCancelableLoadingDialog("封面上传中...", null, this::dismissUploadDialog);
        // uploadVideo is started from a pool thread, and the task handle is stored in uploadTask
        // for the dialog and onDestroy to cancel.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadTask = OssVideoTransfer.uploadVideo(coverPath, new ContextCallback<PutObjectRequest, PutObjectResult>(SmallVideoCoversActivity.this){
                    @Override
                    public void onSuccess(@NonNull Context context, PutObjectRequest request, PutObjectResult result) {
                        hideLoading();
                        // Deletes the file that was uploaded, which is either the compressed copy
                        // or the original frame.
                        FileUtils.deleteFile(coverPath);
                        String coverUrl = OssPathUtils.toFullUrl(request.getObjectKey());
                        cancelThumbnailExtraction();
                        RouteUtils.createPostcardFromUrl("/svideo/SVideo/Release")
                                .withString("coverUrl", coverUrl)
                                .withString("videoPath", videoPath)
                                .withInt("videoWidth", videoWidth)
                                .withInt("videoHeight", videoHeight)
                                .withLong("videoDuration", videoDuration)
                                .navigation(SmallVideoCoversActivity.this);
                    }

                    @Override
                    public void onProgress(@NonNull Context context, PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onFailure(@NonNull Context context, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        hideLoading();

                        // Extraction restarts only if fewer frames were collected than estimated,
                        // e.g. 40 of 60. At 60 of 60 nothing restarts.
                        if(coverPaths == null || coverPaths.size() < lastProgress){
                            startThumbnailExtraction();
                        }

                        String message = "视频上传失败";
                        if(clientException != null){
                            // A cancelled upload gets its own message; every other failure shows
                            // the generic one.
                            if(clientException.isCanceledException()){
                                message = "视频上传取消";
                            }
                        }
                        ToastUtil.showShort(context, message);
                    }

                    @Override
                    public void onException(@NonNull Context context, Exception e) {
                        super.onException(context, e);
                        hideLoading();
                        ToastUtil.showShort(context, e.getMessage());
                        if(coverPaths == null || coverPaths.size() < lastProgress){
                            startThumbnailExtraction();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Upload and extraction are cancelled first. Nulling the list then makes any frame or
        // progress update still queued on the UI thread return early, and the cache is emptied
        // last.
        OssClientFactory.cancelTask(uploadTask);

        cancelThumbnailExtraction();
        if(coverPaths != null){
            coverPaths.clear();
            coverPaths = null;
        }

        clearCache();
    }

    private void cancelThumbnailExtraction(){
        if(thumbnailExtractor != null){
            thumbnailExtractor.cancel();
        }
    }
}
