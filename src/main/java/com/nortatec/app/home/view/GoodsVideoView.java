/*
 * Plays one goods video in a square panel as wide as the screen, with a cover, play check box,
 * seek bar, time labels, loading overlay and a save-to-gallery button. The check box acts as the
 * play switch: the cover tap, playVideo, pauseVideo and completion change its state, and its
 * listener then runs the play or pause path. MediaPlayer callbacks set the bar's range when the
 * video is prepared, hide the cover once frames render and reset everything on completion. A
 * one-second ticker posted on the view moves the bar. setMedia supplies both the cover and the
 * video URL, so call it before playing or downloading.
 */
package com.nortatec.app.home.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.airbnb.lottie.LottieAnimationView;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.common.task.ThreadPoolManager;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.common.utils.FileUtils;
import com.nortatec.app.common.utils.ToastUtil;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.commonapp.http.HttpRetrofitManager;
import com.nortatec.app.commonapp.http.service.DownloadService;
import com.nortatec.app.commonapp.image.ImageUtils;
import com.nortatec.app.commonapp.storage.StorageUtils;
import com.nortatec.app.commonapp.widget.VideoImageView;
import com.nortatec.app.commonapp.widget.listener.OnViewClickListener;
import com.nortatec.app.glide.ImageLoader2;
import com.nortatec.app.home.R;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>描述：商品信息页视频View</p>
 */
public class GoodsVideoView extends RelativeLayout {

    VideoView videoView;
    VideoImageView coverImage;
    SeekBar progressSeekBar;
    CheckBox pauseCheckBox;
    TextView currentTimeText;
    TextView totalTimeText;
    TextView downloadText;
    View controllerView;
    View dialogView;
    ProgressBar downloadProgress;

    /**
     * Stored as given by setVideoPath; the download trims it before use.
     */
    private String videoUrl;

    public GoodsVideoView(Context context) {
        this(context, null);
    }

    public GoodsVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Same as the three-argument constructor but with a default style resource; this form exists
     * only from API 21.
     */
    @RequiresApi(api = 21)
    public GoodsVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The height equals the screen width, so the panel is square; a 1080-pixel-wide screen
        // gives a 1080-pixel-tall panel.
        int panelHeight = screenWidth;
        View.inflate(getContext(), R.layout.layout_goods_video, this);

        findViewById(R.id.layout_panel).getLayoutParams().height = panelHeight;

        dialogView = findViewById(R.id.dialog_view);
        // The loading overlay starts hidden and is shown only when starting playback or while
        // buffering.
        dialogView.setVisibility(GONE);
        dialogView.setBackgroundColor(Color.TRANSPARENT);

        LottieAnimationView lottieAnimationView = findViewById(R.id.lottie_animation_view);
        LottieAnimations.setAnimation(lottieAnimationView, "news_video_loading1");
        lottieAnimationView.playAnimation();

        downloadProgress = findViewById(R.id.progress_bar_download);

        videoView = findViewById(R.id.video_view);
        coverImage = findViewById(R.id.video_image_view);
        controllerView = findViewById(R.id.video_controller);
        pauseCheckBox = findViewById(R.id.video_display_pause);
        currentTimeText = findViewById(R.id.video_display_current_time);
        totalTimeText = findViewById(R.id.video_display_total_time);
        progressSeekBar = findViewById(R.id.video_display_seekbar);
        downloadText = findViewById(R.id.tv_video_download);

        pauseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onPlayToggled(buttonView, isChecked));

        coverImage.setOnClickListener((OnViewClickListener) v -> onCoverClicked(v));

        downloadText.setOnClickListener((OnViewClickListener) v -> onDownloadClicked(v));

        // Listeners are bound after all views are found, because bindListeners uses
        // progressSeekBar and videoView.
        bindListeners();
    }

    private void onPlayToggled(CompoundButton buttonView, boolean isChecked){
        // Checking starts playback: the cover animation pauses, and the overlay stays up until the
        // info listener sees rendering start. Unchecking pauses and shows the cover again.
        if(isChecked){
            pauseCoverAnimation();
            showDialog();
            // playVideo re-checks a box that is already checked. CompoundButton only notifies on a
            // real change, so this does not call back into this method.
            playVideo();
        } else {
            pauseVideo();
            showCover();
        }
    }

    private void onCoverClicked(View view){
        if (pauseCheckBox != null) {
            // Starting goes through the check box so that its listener runs the play path; nothing
            // happens if the box is already checked.
            pauseCheckBox.setChecked(true);
        }
    }

    private void onDownloadClicked(View v){
        if (!TextUtils.isEmpty(videoUrl)) {
            // A null or empty URL makes the tap do nothing.
            downloadVideo(videoUrl.trim());
        }
    }

    public void setMedia(String coverUrl, String videoUrl) {
        loadCover(coverUrl);
        setVideoPath(videoUrl);
    }

    private void loadCover(String coverUrl) {
        ImageLoader2.with(getContext())
                .load(coverUrl)
                .into(coverImage);
        showCover();
    }

    private void setVideoPath(String videoUrl) {
        this.videoUrl = videoUrl;
        // The URL is stored even when empty, but the player only receives non-empty paths.
        if (videoView != null && !TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoPath(this.videoUrl);
        }
    }

    private void bindListeners() {
        progressSeekBar.setOnSeekBarChangeListener(seekListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnInfoListener(infoListener);
    }

    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the tick running every second even when the views are missing.
            // Only removeCallbacks in stopProgressTicker or onDetachedFromWindow ends it.
            postDelayed(this, 1000);
            if (progressSeekBar == null || videoView == null) {
                return;
            }
            updateProgress(videoView.getCurrentPosition());
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The ticker's programmatic setProgress arrives here with fromUser false. Only drags
            // reach updateProgress, which keeps the time label in step with the finger.
            if (!fromUser) {
                return;
            }
            updateProgress(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping the ticker first keeps it from moving the thumb back to the playing
            // position during a drag. If the box was checked, pauseVideo unchecks it, so the pause
            // path also shows the cover.
            stopProgressTicker();
            pauseVideo();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seekVideo restarts playback through playVideo, which checks the box again and so
            // shows the overlay; the ticker then resumes.
            seekVideo(seekBar.getProgress());
            startProgressTicker();
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.logObject("视频播放 OnPreparedListener");
            if(videoView != null){
                // getDuration is in milliseconds, so the seek bar works in milliseconds too; a
                // 95-second clip gives a max of 95000.
                initProgress(videoView.getDuration());
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.logObject("视频播放 OnCompletionListener");

            // Rewinds before unchecking so the next play starts from the beginning. Unchecking a
            // checked box runs the pause path, which also shows the cover.
            videoView.seekTo(0);
            updateProgress(0);
            pauseCheckBox.setChecked(false);
            showCover();
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Logger.logObject("视频播放 OnInfoListener" + "  what: " + what + "    extra: " + extra);
            // Only these three codes return true; any other code returns false.
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showDialog();
                    return true;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    hideDialog();
                    return true;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    hideDialog();
                    // The VideoView's background is cleared only once the first frame renders, so
                    // until then it masks the surface.
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    hideCover();
                    resumeCoverAnimation();
                    // The ticker starts when frames appear rather than at start(), so the bar
                    // starts moving only once the picture does.
                    startProgressTicker();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so the self-reposting runnable stops once the view leaves the
        // window.
        removeCallbacks(progressTicker);
    }

    private void showDialog(){
        if(dialogView != null){
            dialogView.setVisibility(VISIBLE);
        }
    }

    private void hideDialog(){
        if(dialogView != null){
            dialogView.setVisibility(GONE);
        }
    }

    private void showCover(){
        if(coverImage != null){
            coverImage.setVisibility(VISIBLE);
            coverImage.setCenterImage(R.drawable.news_play_big);
        }
    }

    private void hideCover(){
        if(coverImage != null){
            coverImage.setVisibility(GONE);
        }
    }

    private void pauseCoverAnimation(){
        if(coverImage != null){
            coverImage.pauseAnimation();
        }
    }

    private void resumeCoverAnimation(){
        if(coverImage != null){
            coverImage.resumeAnimation();
        }
    }

    private void pauseVideo(){
        if (pauseCheckBox != null) {
            // If the box was checked, unchecking it first makes its listener run the pause path.
            // The isPlaying check keeps pause from reaching a player that is not playing.
            pauseCheckBox.setChecked(false);
        }
        if(videoView != null && videoView.isPlaying()){
            videoView.pause();
        }
    }

    private void playVideo(){
        if (pauseCheckBox != null) {
            pauseCheckBox.setChecked(true);
        }
        // start is skipped when the video is already playing, so repeated calls from the check
        // listener and seekVideo do not restart it.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
    }

    private void initProgress(long totalTime) {
        currentTimeText.setText(DateUtils2.formatClock(0L));
        totalTimeText.setText(DateUtils2.formatClock(totalTime));

        progressSeekBar.setMax((int) totalTime);
        progressSeekBar.setProgress(0);
    }

    private void updateProgress(long currentTime) {
        currentTimeText.setText(DateUtils2.formatClock(currentTime));
        // The animated setProgress overload exists only from API 24 (N); older devices jump to the
        // new position without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            progressSeekBar.setProgress((int) currentTime, true);
        } else {
            progressSeekBar.setProgress((int) currentTime);
        }
    }

    private void seekVideo(long progress) {
        if (videoView != null) {
            // The bar's max is the duration in milliseconds, so its progress is already a position
            // that seekTo accepts.
            videoView.seekTo((int) progress);
            playVideo();
        }
    }

    private void startProgressTicker() {
        // post runs the first tick on the UI thread right away, and each tick then schedules the
        // next one a second later.
        post(progressTicker);
    }

    private void stopProgressTicker() {
        removeCallbacks(progressTicker);
    }

    private void showDownloading(){
        // The progress bar replaces the download button, so no second download can be started
        // until one of the hide paths runs.
        downloadProgress.setVisibility(VISIBLE);
        downloadText.setVisibility(GONE);
    }

    private void hideDownloading(){
        downloadProgress.setVisibility(GONE);
        downloadText.setVisibility(VISIBLE);
    }

    private void downloadVideo(@NonNull final String url) {
        showDownloading();
        HttpRetrofitManager.getInstance()
                .createService(DownloadService.class)
                .downloadFile(url)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // A non-2xx status or an empty body fails at once and restores the button.
                        if (!response.isSuccessful() || response.body() == null) {
                            hideDownloading();
                            ToastUtil.showShort(getContext(), "下载视频失败");
                            return;
                        }

                        final ResponseBody body = response.body();
                        // Writing the stream runs on the shared thread pool, and every UI change
                        // from there goes back through post.
                        ThreadPoolManager.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The file name is the text after the last slash, so
                                // ".../media/clip.mp4" gives "clip.mp4". A URL with no slash uses
                                // the whole string, since lastIndexOf returns -1.
                                final String fileName = url.substring(url.lastIndexOf("/") + 1);

                                final File videoFile = new File(StorageUtils.getVideoDirectory(true), fileName);
                                // Any earlier file with the same name is removed first so that
                                // saveStream writes a fresh one.
                                FileUtils.deleteFile(videoFile.getAbsolutePath());
                                boolean result = FileUtils.saveStream(body.byteStream(), videoFile);
                                if (!result) {
                                    // A failed write can leave a partial file, so it is removed
                                    // before the failure is reported.
                                    FileUtils.deleteFile(videoFile.getAbsolutePath());
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideDownloading();
                                            ToastUtil.showShort(getContext(), "下载视频失败");
                                        }
                                    });
                                    return;
                                }

                                // The path that saveVideoToMovies returns is given to the media
                                // scanner with a generic video MIME type so galleries list it; no
                                // scan-completion callback is used.
                                String moviesPath = ImageUtils.saveVideoToMovies(videoFile.getAbsolutePath());

                                MediaScannerConnection.scanFile(getContext(), new String[]{moviesPath},
                                        new String[]{"video/*"}, null);

                                // the temporary download is removed once it has been handed over
                                FileUtils.deleteFile(videoFile.getAbsolutePath());
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideDownloading();
                                        ToastUtil.showShort(getContext(), "视频保存成功");
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Network failures restore the button and show the same failure toast as a
                        // bad response.
                        ToastUtil.showShort(getContext(), "下载视频失败");
                        hideDownloading();
                    }
                });
    }

}
