/*
 * Full-screen camera screen that takes a photo on a short press of the record control, or records
 * an MP4 of up to 15 seconds on a long press. It then shows the result for confirmation and
 * returns its path to the caller as an activity result. onCreate reads the back and front
 * camcorder profile sizes, sizes the SurfaceView to the active one and registers as the surface
 * callback; surfaceCreated then opens the camera and starts the preview. The record listener sets
 * isPhotoMode and outputPath, then drives takePhoto or startRecordingSafely and stopRecording, and
 * setConfirmMode switches between the capture controls and the captured file. camera,
 * mediaRecorder, isRecording and isPreviewing are shared between these paths, and resetCapture
 * reopens the camera and deletes the discarded file.
 */
package com.nortatec.app.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.barlibrary.ImmersionBar;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.IoUtils;
import com.nortatec.app.common.utils.StringUtils2;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.callback.FileDownloadListener;
import com.nortatec.app.commonapp.base.BaseActivity;
import com.nortatec.app.commonapp.image.ImageCompressor;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.VideoControlView;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.message.R;
import com.nortatec.app.message.media.MediaSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Registered under a route path so it can be opened by route as well as through start(); it
 * implements SurfaceHolder.Callback so that opening the camera waits for the preview surface.
 */
@SuppressWarnings("deprecation")
@Route(path = "/message/Capture/Video")
public class CaptureVideoActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = CaptureVideoActivity.class.getSimpleName();
    /* 拍照或拍摄视频后交还给Activity的数据 */
    public static final String EXTRA_SHORT_CLICK = "EXTRA_DATA_SHORT_CLICK";//是否为短按拍摄
    /**
     * Photo results carry only EXTRA_SHORT_CLICK and this key; video results also carry the
     * duration, width and height keys below.
     */
    public static final String EXTRA_FILE_NAME = "EXTRA_DATA_FILE_NAME";//拍摄后文件路径
    public static final String EXTRA_VIDEO_DURATION = "EXTRA_DATA_VIDEO_DURATION";//视频时长
    public static final String EXTRA_VIDEO_WIDTH = "EXTRA_DATA_VIDEO_WIDTH";//视频宽
    public static final String EXTRA_VIDEO_HEIGHT = "EXTRA_DATA_VIDEO_HEIGHT";//视频高
    /**
     * 视频录制的最大时长
     */
    private static final int MAX_DURATION_SECONDS = 15;
    /**
     * Minimum gap between two accepted short-press photo captures.
     */
    private static final int MIN_RECORD_INTERVAL_MS = 1500;
    /**
     * Static, so the gap is measured across instances of this activity in the same process.
     */
    private static long lastRecordClickTime;

    /**
     * getProfile uses preferredQuality when the camera reports it and this one otherwise;
     * preferredQuality alone selects the bitrate override.
     */
    private int fallbackQuality = CamcorderProfile.QUALITY_480P;
    private int preferredQuality = CamcorderProfile.QUALITY_720P;
    /**
     * Used as the id for Camera.open and Camera.getCameraInfo; switchCamera cycles it through 0 to
     * getNumberOfCameras()-1.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean isPreviewing = false;
    /**
     * Set only by updateSwitchVisibility; while false, openCamera calls Camera.open() without an
     * id.
     */
    private boolean hasMultipleCameras = false;
    /**
     * Frame size of the active camera's profile, shared by the surface layout, the camera preview
     * and picture sizes, and the video result's size extras.
     */
    private Point previewSize = null;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private Camera camera;
    private boolean isRecording = false;
    private AudioManager audioManager;
    /**
     * Profile frame sizes read once in onCreate; frontSize stays null when fewer than two cameras
     * exist.
     */
    private Point frontSize = null;
    private Point backSize = null;

    private VideoControlView recordButton;
    private SurfaceView surfaceView;

    private TextView tipText;
    private ImageView backButton;
    private View confirmPanel;
    private ImageView cancelButton;
    private ImageView confirmButton;
    private ImageView switchCameraButton;
    private VideoView videoView;
    private ImageView pictureView;

    private long videoDuration = 0;//视频时长
    private boolean isPhotoMode;//是否为拍摄照片模式
    /**
     * Byte length of the recorded file, set in onRecordFinished and passed to MediaSaver on
     * confirm.
     */
    private long videoSize;//视频文件大小
    /**
     * Path of the current photo or video, regenerated on each capture and deleted by resetCapture.
     */
    private String outputPath;//输出文件


    /**
     * 跳转到拍摄视频页面
     */
    public static void start(Activity activity, int requestCode) {
        // Started for result: on RESULT_OK the caller reads the EXTRA_* keys, while the back
        // button returns RESULT_CANCELED.
        Intent intent = new Intent();
        intent.setClass(activity, CaptureVideoActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean hasAppBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_video;
    }

    @Override
    protected void initImmersionBar() {
        // Notched screens get a black status bar with the root panel treated as the title bar;
        // other screens draw under a transparent status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        if (ImmersionBar.hasNotchScreen(this)) {
            immersionBar.titleBar(R.id.panel_root_view)
                    .statusBarColorInt(ContextCompat.getColor(this, android.R.color.black))
                    .init();
        } else {
            immersionBar.transparentStatusBar()
                    .init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initViews must come first because every later step touches the views, and
        // initCamcorderProfiles must precede updatePreviewSize, which reads backSize or frontSize.
        // The camera itself is opened later, in surfaceCreated.
        initViews();
        updateSwitchVisibility();
        initRecordControls();
        initCamcorderProfiles();
        initSurface();
        updatePreviewSize();
    }

    private void initViews() {
        recordButton = (VideoControlView) findViewById(R.id.record_btn);
        switchCameraButton = (ImageView) findViewById(R.id.switch_cameras);
        surfaceView = (SurfaceView) findViewById(R.id.videoView);

        //确认界面
        confirmPanel = findViewById(R.id.panel_confirm);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        confirmButton = (ImageView) findViewById(R.id.iv_confirm);

        videoView = (VideoView) findViewById(R.id.video_play_view);
        pictureView = (ImageView) findViewById(R.id.picture_view);
        tipText = (TextView) findViewById(R.id.tv_tip);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> onBackClick(v));
        cancelButton.setOnClickListener((OnViewClickListener) v -> onCancelClick(v));
        confirmButton.setOnClickListener((OnViewClickListener) v -> onConfirmClick(v));
        // Starts in capture mode; isPhotoMode is still false here, so this also calls
        // stopVideoPlayback on the idle VideoView.
        setConfirmMode(false);
    }

    //======== 主界面 ========
    private void onBackClick(View v) {
        onBackPressed();
    }

    //======== 确认界面 ========
    private void onCancelClick(View v) {
        resetCapture();
    }

    private void onConfirmClick(View v) {
        // Photos are compressed first, and their result is returned from compressListener; videos
        // are registered with MediaSaver and returned at once.
        if (isPhotoMode) {
            String saveDir = getSaveDir();
            ImageCompressor.compress(this, outputPath, saveDir, compressListener);
        } else {
            // Width and height fall back to 0 when no preview size was loaded.
            int width = previewSize != null ? previewSize.x : 0;
            int height = previewSize != null ? previewSize.y : 0;
            String displayName = "demo_video_" + System.currentTimeMillis();
            String path = getPackageName();
            MediaSaver.insertVideo(this, outputPath, displayName, path, videoSize, videoDuration, height, width);
            MediaSaver.scanFile(this, new String[]{outputPath}, new String[]{"video/*"}, null);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_VIDEO_DURATION, videoDuration);
            intent.putExtra(EXTRA_SHORT_CLICK, isPhotoMode);
            intent.putExtra(EXTRA_FILE_NAME, outputPath);
            // The width extra receives previewSize.y and the height extra previewSize.x, matching
            // the height-then-width order passed to insertVideo above.
            intent.putExtra(EXTRA_VIDEO_WIDTH, height);
            intent.putExtra(EXTRA_VIDEO_HEIGHT, width);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called by ImageCompressor: the compressed copy's path goes back to the caller, while the
     * full-size file at outputPath is the one registered with the media store.
     */
    private FileDownloadListener compressListener = new FileDownloadListener() {
        @Override
        public void onStart() {
            Log.i("图片压缩", "图片压缩开始: " + outputPath);
        }

        @Override
        public void onSuccess(File file) {
            String savePath = file.getAbsolutePath();
            Log.i("图片压缩", "图片压缩结束: " + savePath);
            String displayName = "demo_camera_" + System.currentTimeMillis();
            // insertImage and scanFile are handed to ThreadPoolManager instead of running inline
            // before finish().
            ThreadPoolManager.getInstance().execute(() -> {
                MediaSaver.insertImage(CaptureVideoActivity.this, outputPath, displayName, "DemoApp拍照图片");
                MediaSaver.scanFile(CaptureVideoActivity.this, new String[]{outputPath}, new String[]{"image/jpeg"}, null);
            });
            Intent intent = new Intent();
            intent.putExtra(EXTRA_SHORT_CLICK, isPhotoMode);
            intent.putExtra(EXTRA_FILE_NAME, savePath);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public void onError(Throwable t) {
            // On failure the activity stays in confirm mode, so the user can confirm again or
            // cancel.
            Log.i("图片压缩", "图片压缩异常: " + t.getMessage());
            ToastUtil.showShort(CaptureVideoActivity.this, "图片压缩异常");
        }
    };

    /**
     * Video and photo files both go to the camera directory under a freshly generated name for
     * each capture.
     */
    private String createVideoPath() {
        String rootDir = StorageUtils.getCameraDirectory(true);
        String fileName = StringUtils2.generateUuid() + ".mp4";
        return StorageUtils.createFilePath(rootDir, fileName);
    }

    private String createPhotoPath() {
        String rootDir = StorageUtils.getCameraDirectory(true);
        String fileName = StringUtils2.generateUuid() + ".jpg";
        return StorageUtils.createFilePath(rootDir, fileName);
    }

    /**
     * Compressed photos are written to the temp directory, separate from the camera directory that
     * holds outputPath.
     */
    private String getSaveDir() {
        return StorageUtils.getTempDirectory(true);
    }


    /**
     * onRecordStart hides these while recording, and onRecordEnd shows them again.
     */
    private void setControlsVisible(boolean visible) {
        tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    //录像控制
    private void initRecordControls() {
        // VideoControlView reports a short click for a photo, and a long press as a record start
        // followed by an end state.
        recordButton.setOnRecordListener(new VideoControlView.OnRecordListener() {
            @Override
            public void onShortClick() {
                super.onShortClick();
                long currTime = System.currentTimeMillis();
                // Presses within MIN_RECORD_INTERVAL_MS of the last accepted press are dropped;
                // for example, a press 1000 ms later returns here, while one 1600 ms later
                // proceeds.
                if (System.currentTimeMillis() - lastRecordClickTime < MIN_RECORD_INTERVAL_MS) {
                    return;
                }
                // Only accepted presses update the timestamp, so rapid repeated taps do not keep
                // extending the wait.
                lastRecordClickTime = currTime;
                isPhotoMode = true;
                outputPath = createPhotoPath();
                takePhoto();
            }

            @Override
            public void onRecordStart() {
                // Reset before recording; the duration reported by onRecordEnd replaces it.
                videoDuration = 0;
                isPhotoMode = false;
                outputPath = createVideoPath();
                startRecordingSafely();
                setControlsVisible(false);
            }

            @Override
            public void onRecordEnd(int state, long duration) {
                setControlsVisible(true);
                videoDuration = duration;
                // State 0 is handled as a too-short recording and discarded; state 1 keeps the
                // clip if the output file exists; other values are ignored here.
                switch (state) {
                    case 0:
                        stopRecording();
                        onRecordTooShort();
                        break;
                    case 1:
                        stopRecording();
                        // Without an output file there is nothing to confirm, so the camera is
                        // reset instead.
                        if (new File(outputPath).exists()) {
                            onRecordFinished();
                        } else {
                            resetCapture();
                        }
                        break;
                }
            }
        });
        switchCameraButton.setOnClickListener((View v) -> onRetryClick(v));
    }

    private void onRetryClick(View v) {
        switchCamera();
    }

    private void switchCamera() {
        // Cycles through all camera ids, so with two cameras the id goes 0→1→0. previewSize is
        // updated before reopening because configureCamera reads it.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        updatePreviewSize();
        restartCamera();
    }

    private void initSurface() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(3);
        // The camera is opened only from surfaceCreated, once this callback is registered and the
        // surface exists.
        surfaceHolder.addCallback(this);
    }

    private void updatePreviewSize() {
        // Only id 0 (CAMERA_FACING_BACK) maps to backSize; any other id uses frontSize.
        Point newSize = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? backSize : frontSize;
        // The layout is recomputed only when the size actually changes.
        if (!newSize.equals(previewSize)) {
            previewSize = newSize;
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Height is the screen width scaled by x/y; for example, a 1280x720 profile on a
            // 1080-wide screen gives 1280*1080/720 = 1920.
            int screenHeight = previewSize.x * screenWidth / previewSize.y;
            if (surfaceView != null) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    private void initCamcorderProfiles() {
        loadProfileSize(false);
        // The front profile is read only when two or more cameras exist; otherwise frontSize stays
        // null.
        if (Camera.getNumberOfCameras() >= 2) {
            loadProfileSize(true);
        }
    }

    private void loadProfileSize(boolean isFrontCamera) {
        // The facing constants (0 for back, 1 for front) are passed directly as camera ids.
        int cameraIndex = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        CamcorderProfile profile = getProfile(cameraIndex);
        Point size = new Point();
        size.x = profile.videoFrameWidth;
        size.y = profile.videoFrameHeight;
        if (isFrontCamera) {
            frontSize = size;
        } else {
            backSize = size;
        }
    }

    private CamcorderProfile getProfile(int cameraIndex) {
        CamcorderProfile profile;
        // 720P is used when the device has that profile for this camera; otherwise 480P is used.
        if (CamcorderProfile.hasProfile(cameraIndex, preferredQuality)) {
            profile = CamcorderProfile.get(cameraIndex, preferredQuality);
        } else {
            profile = CamcorderProfile.get(cameraIndex, fallbackQuality);
        }
        // Whatever the device profile says, output is forced to MPEG-4 with H.264 video and AAC
        // audio.
        profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
        profile.videoCodec = MediaRecorder.VideoEncoder.H264;
        profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
        // The bitrate override follows preferredQuality, not the profile actually chosen, so a
        // camera that fell back to 480P still gets 3500000 here.
        if (preferredQuality == CamcorderProfile.QUALITY_720P) {
            profile.videoBitRate = 3500000;
        } else if (preferredQuality == CamcorderProfile.QUALITY_480P) {
            profile.videoBitRate = 1800000;
        }
        return profile;
    }

    private void updateRecorderOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The sensor orientation is stored as a rotation hint in the file instead of rotating the
        // frames.
        mediaRecorder.setOrientationHint(info.orientation);
    }

    /**
     * Returns false only when no camera is open; any recorder setup failure is thrown to
     * startRecordingSafely.
     */
    private boolean startRecording() throws Exception {
        if (camera == null) {
            return false;
        }
        switchCameraButton.setVisibility(View.GONE);
        mediaRecorder = new MediaRecorder();
        // The camera must be unlocked before MediaRecorder can use it; afterwards stopRecording
        // releases it rather than relocking it.
        camera.unlock();
        mediaRecorder.setCamera(camera);
        // Sources must be set before setProfile, and setProfile before prepare, following
        // MediaRecorder's required call order.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        CamcorderProfile profile = getProfile(cameraId);
        mediaRecorder.setProfile(profile);
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // Caps recording at 15 × 1000 = 15000 ms.
        mediaRecorder.setMaxDuration(MAX_DURATION_SECONDS * 1000);
        mediaRecorder.setOutputFile(outputPath);
        updateRecorderOrientation();
        mediaRecorder.prepare();
        mediaRecorder.start();
        return true;
    }

    /**
     * On a false return the output path is deleted; on an exception the recorder and camera are
     * released and nulled, so the preview stays down until the camera is reopened.
     */
    private void startRecordingSafely() {
        try {
            if (!startRecording()) {
                ToastUtil.showShort(this, R.string.start_camera_to_record_failed);
                FileUtils.deleteFile(outputPath);
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "start MediaRecord failed: " + e);
            e.printStackTrace();
            ToastUtil.showShort(this, R.string.start_camera_to_record_failed);
            mediaRecorder.release();
            mediaRecorder = null;
            camera.release();
            camera = null;
            return;
        }
        // Set only after start() succeeds, so onPause and onBackPressed stop a recorder only in
        // that case.
        isRecording = true;
    }

    /**
     * stop() throws when no valid data was recorded, for instance, and the recorder is released
     * either way. The camera is released too, so resetCapture or surfaceCreated must reopen it.
     */
    private void stopRecording() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                Log.w(TAG, getString(R.string.stop_fail_maybe_stopped));
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        isRecording = false;
    }

    /**
     * The size is logged in MB above 1 MB and in KB otherwise; for example, 3,145,728 bytes gives
     * 3072 KB and 3.0 MB.
     */
    private void onRecordFinished() {
        File videoFile = new File(outputPath);
        videoSize = videoFile.length();
        int videoSizeKB = (int) videoSize / 1024;
        float videoSizeMB = videoSizeKB / 1024.0f;
        if (videoSizeMB > 1) {
            Logger.logObject(getString(R.string.capture_video_size_in_mb, videoSizeMB));
        } else {
            Logger.logObject(getString(R.string.capture_video_size_in_kb, videoSizeKB));
        }
        setConfirmMode(true);
        setupVideoPlayback();
    }

    private void onRecordTooShort() {
        ToastUtil.showShort(this, R.string.video_record_short);
        resetCapture();
    }

    /**
     * Reopens the camera and preview first, then restores the capture controls, and deletes the
     * discarded file last.
     */
    private void resetCapture() {
        restartCamera();
        updateSwitchVisibility();
        setConfirmMode(false);
        FileUtils.deleteFile(outputPath);
    }

    //拍照
    private void takePhoto() {
        // A press while the camera is closed does nothing, although isPhotoMode and outputPath
        // have already been changed by then.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, camera) -> savePhoto(data, camera));
    }

    /**
     * Runs as the JPEG callback: it decodes the frame, rotates it by the sensor orientation
     * (mirroring for the front camera) and re-encodes it at quality 100 to outputPath.
     */
    private void savePhoto(byte[] data, Camera camera) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, camInfo);
        boolean mirror = (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        bitmap = rotateBitmap(camInfo.orientation, bitmap, mirror);
        FileOutputStream fos = null;
        try {
            File _file = new File(outputPath);
            fos = new FileOutputStream(_file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            showPhotoResult();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(this, "保存图片失败");
            // On failure the preview is restarted if the camera is still open, because takePicture
            // stops the preview.
            if (this.camera != null) {
                startPreview();
            }
        } finally {
            IoUtils.flush(fos);
            IoUtils.close(fos);
            // bitmap is the rotated copy at this point; rotateBitmap already recycled the decoded
            // original when it made a new one.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void showPhotoResult() {
        setConfirmMode(true);
        // hide video view and show picture view
        pictureView.setImageURI(Uri.parse(outputPath));
        surfaceView.setVisibility(View.GONE);
    }

    /**
     * Only landscape bitmaps (width > height) are rotated; the front camera is flipped
     * horizontally and rotated the opposite way. For example, a 1280x720 back-camera frame with
     * orientation 90 becomes 720x1280.
     */
    public Bitmap rotateBitmap(int angle, Bitmap bitmap, boolean mirror) {
        Matrix matrix = new Matrix();
        if (mirror) {
            matrix.setScale(-1, 1);
            if (bitmap.getWidth() > bitmap.getHeight()) {
                matrix.postRotate(-angle);
            }
        } else {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                matrix.postRotate(angle);
            }
        }
        Bitmap ret = null;
        try {
            ret = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            // fall back to the original bitmap below
        }

        // If the copy could not be allocated, the unrotated bitmap is returned; the input is
        // recycled only when a distinct copy was produced.
        if (ret == null) {
            ret = bitmap;
        }

        if (bitmap != ret) {
            bitmap.recycle();
        }
        return ret;
    }

    //是否为确认界面
    private void setConfirmMode(boolean confirm) {
        // Confirm mode hides all capture controls and shows either the video player or the picture
        // view; capture mode shows the live surface again and stops playback of a recorded video.
        if (confirm) {
            confirmPanel.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            switchCameraButton.setVisibility(View.GONE);
            if (!isPhotoMode) {
                // video
                videoView.setVisibility(View.VISIBLE);
                pictureView.setVisibility(View.GONE);
            } else {
                // picture
                videoView.setVisibility(View.GONE);
                pictureView.setVisibility(View.VISIBLE);
            }
        } else {
            confirmPanel.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.VISIBLE);
            switchCameraButton.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            pictureView.setVisibility(View.GONE);
            if (!isPhotoMode) {
                stopVideoPlayback();
            }
        }
    }

    //判断是否有超过一个相机
    public void updateSwitchVisibility() {
        // Once set true, hasMultipleCameras makes openCamera open by cameraId.
        if (Camera.getNumberOfCameras() > 1) {
            hasMultipleCameras = true;
            switchCameraButton.setVisibility(View.VISIBLE);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean openCamera() {
        try {
            // With a single camera, Camera.open() picks the first back-facing camera.
            camera = hasMultipleCameras ? Camera.open(cameraId) : Camera.open();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // enableShutterSound exists only from API 17, so the shutter is muted only there.
                camera.enableShutterSound(false);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "init camera failed: " + e);
            ToastUtil.showShort(this, R.string.connect_vedio_device_fail);
            return false;
        }
        if (camera != null) {
            configureCamera();
        }
        return camera != null;
    }

    @SuppressLint("ObsoleteSdkInt")
    private void configureCamera() {
        // Stabilization and continuous-video focus are enabled only when supported. Preview and
        // picture size both use previewSize, and the rotation is the sensor orientation returned
        // by computeDisplayOrientation, which also sets the on-screen orientation.
        Camera.Parameters params = camera.getParameters();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            boolean isStabilizationSupported = params.isVideoStabilizationSupported();
            if (isStabilizationSupported)
                params.setVideoStabilization(true);
        }
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        int displayOrientation = computeDisplayOrientation(this, cameraId, camera);
        params.setPreviewSize(previewSize.x, previewSize.y);
        params.setPictureSize(previewSize.x, previewSize.y);
        params.setRotation(displayOrientation);
        // A rejected parameter set is only logged, and the camera keeps its earlier parameters.
        try {
            camera.setParameters(params);
        } catch (RuntimeException ex) {
            Log.e(TAG, "setParameters failed", ex);
        }
    }

    /**
     * stopPreview is called only when a preview was started; an open camera is then released and
     * nulled.
     */
    private void releaseCamera() {
        if (camera != null) {
            if (isPreviewing)
                camera.stopPreview();
            camera.release();
            camera = null;
            isPreviewing = false;
        }
    }


    /**
     * Releases before opening, so it can be called whether or not a camera is held.
     */
    private void restartCamera() {
        releaseCamera();
        if (!openCamera()) {
            return;
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is refreshed; size changes do not restart the camera.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // The camera opens only once a surface exists, because startPreview needs the holder.
        restartCamera();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears references; the camera is released by onPause or onDestroy, not here.
        surfaceHolder = null;
        mediaRecorder = null;
    }

    private void startPreview() {
        try {
            // Needs a non-null camera and surfaceHolder; any failure shows a toast and releases
            // the camera.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            isPreviewing = true;
        } catch (Exception e) {
            ToastUtil.showShort(this, R.string.connect_vedio_device_fail);
            releaseCamera();
            e.printStackTrace();
        }
    }

    /**
     * Front cameras mirror the preview, so their result negates the sum. For example, a front
     * sensor at 270 with the display at 0 gives (360 - 270) % 360 = 90, and a back sensor at 90
     * with the display at 90 gives (90 - 90 + 360) % 360 = 0.
     */
    private int computeDisplayOrientation(Context context, int cameraId, Camera camera) {
        android.hardware.Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int displayOrientation;
        int degrees = getRotationDegrees(rotation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (360 - (degrees + info.orientation) % 360) % 360;
        } else {
            displayOrientation = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(displayOrientation);
        // Returns the raw sensor orientation, not the computed display orientation;
        // configureCamera uses it as the picture rotation.
        return info.orientation;
    }

    @Override
    public void onResume() {
        super.onResume();
        keepScreenOn();
        // Resumes the confirm-view video when returning from the background.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        // Focus is requested with a null listener, so focus changes are not reacted to; onPause
        // abandons it.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onPause() {
        super.onPause();
        clearKeepScreenOn();
        // Leaving mid-recording keeps the clip: the recorder is stopped and the confirm screen is
        // shown, as after a normal end.
        if (isRecording) {
            stopRecording();
            onRecordFinished();
        } else {
            releaseCamera();
        }
        if (videoView.canPause()) {
            videoView.pause();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        stopVideoPlayback();
    }

    @Override
    public void onBackPressed() {
        // Stops any recording and releases the camera before returning RESULT_CANCELED; the output
        // file is not deleted here.
        if (isRecording) {
            stopRecording();
        }
        releaseCamera();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void setupVideoPlayback() {
        // Listeners are attached before setVideoURI, so the prepared callback can start looping
        // playback.
        videoView.setOnPreparedListener(mediaPlayer -> startLooping(mediaPlayer));
        videoView.setOnCompletionListener(mediaPlayer -> onVideoCompletion(mediaPlayer));
        videoView.setOnErrorListener((mediaPlayer, what, extra) -> onVideoError(mediaPlayer, what, extra));
        videoView.setOnInfoListener((mediaPlayer, what, extra) -> onVideoInfo(mediaPlayer, what, extra));

        try {
            Uri videoUri = Uri.parse(outputPath);
            videoView.setVideoURI(videoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startLooping(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    private void onVideoCompletion(MediaPlayer mediaPlayer) {
        stopVideoPlayback();
    }

    /**
     * Returning true marks the error as handled, so VideoView shows no default error dialog.
     */
    private boolean onVideoError(MediaPlayer mediaPlayer, int what, int extra) {
        stopVideoPlayback();
        return true;
    }

    private boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // The live SurfaceView is hidden only once the first video frame renders; returning false
        // leaves the event unhandled for VideoView.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            surfaceView.setVisibility(View.GONE);
        }
        return false;
    }

    private void stopVideoPlayback() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Surface.ROTATION_* constants to degrees; an unknown value gives 0.
     */
    private int getRotationDegrees(int rotation) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

}
