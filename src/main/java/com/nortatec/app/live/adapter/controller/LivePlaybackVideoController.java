/*
 * Drives the controls for a recorded live stream: a pair of time labels, a seek bar, and a
 * checkbox whose checked state means playing. Play-state callbacks from the base controller show
 * or hide a Lottie loading overlay, set up the duration views, and start progress ticks or replay.
 * Each progress tick feeds the current position into the label and the bar. A seek-bar drag
 * unchecks the box to pause, then seeks and re-checks it to resume, so UI play and pause go
 * through onPauseToggled.
 */
package com.nortatec.app.live.adapter.controller;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.commonapp.hotpatch.LottieAnimations;
import com.nortatec.app.live.R;

/**
 * 功能描述：直播回放视频控制器
 */
public class LivePlaybackVideoController extends BaseVideoController implements SeekBar.OnSeekBarChangeListener {

    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private CheckBox pauseCheckBox;

    public LivePlaybackVideoController(@NonNull Context context) {
        super(context);
    }

    public LivePlaybackVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlaybackVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_playback_controller;
    }

    /**
     * Views are looked up after super.initView(); the fields stay null until this runs.
     */
    @Override
    protected void initView() {
        super.initView();
        currentTimeView = findViewById(R.id.vod_display_current_time);
        totalTimeView = findViewById(R.id.vod_display_total_time);
        seekBar = findViewById(R.id.vod_display_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        pauseCheckBox = findViewById(R.id.vod_display_pause);
        pauseCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onPauseToggled(buttonView, isChecked);
        });
    }

    /**
     * 暂停开关
     */
    private void onPauseToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            startPlayback();
        } else {
            pausePlayback();
            // Takes back the post(mShowProgress) from state 3, so nothing stays queued while paused.
            removeCallbacks(mShowProgress);
        }
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Every branch except 0, 1 and 6 hides the loading overlay, so the overlay stays visible
        // only while the state is in that set.
        switch (playState) {
            case 0:
            case 1:
            case 6:
                showLoading();
                break;
            case 2:
                hideLoading();
                initDurationViews();
                break;
            case 3:
                hideLoading();
                post(mShowProgress);
                break;
            case 5:
                hideLoading();
                mMediaPlayer.replay(true);
                break;
            default:
                hideLoading();
                break;
        }
    }

    @Override
    protected int setProgress() {
        // Refreshes the label and bar with the position, then returns it truncated to int.
        long position = mMediaPlayer.getCurrentPosition();
        updateProgress(position);
        return (int) position;
    }

    private void initDurationViews() {
        if (mMediaPlayer != null) {
            long duration = mMediaPlayer.getDuration();
            currentTimeView.setText(DateUtils2.formatClock(0));
            totalTimeView.setText(DateUtils2.formatClock(duration));
            // The bar's max is the raw duration, so bar progress and player position share one
            // unit and a drop point passes straight to seekTo; e.g. duration 90000 gives max
            // 90000, and a drop at 45000 seeks to 45000.
            seekBar.setMax((int) duration);
            seekBar.setProgress(0);
        }
    }

    /**
     * 更新控制条
     */
    private void updateProgress(long position) {
        currentTimeView.setText(DateUtils2.formatClock(position));
        // The animated setProgress overload exists only from API 24 (N); older devices jump
        // straight to the new value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress((int) position, true);
        } else {
            seekBar.setProgress((int) position);
        }
    }

    private void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Follows the host activity: resumed starts playback and ticks the box, paused pauses and
     * unticks it.
     */
    public void setActivityResumed(boolean resumed) {
        // Starts or pauses directly, then syncs the box. setChecked notifies the listener only
        // when the checked state actually changes, so a box that already matches does not toggle
        // again.
        if (resumed) {
            startPlayback();
        } else {
            pausePlayback();
        }
        setPauseChecked(resumed);
    }

    public void setPauseChecked(boolean checked) {
        if (pauseCheckBox != null) {
            pauseCheckBox.setChecked(checked);
        }
    }
    private void startPlayback() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    private void pausePlayback() {
        // Pausing is skipped when the player is not playing, so repeated calls do nothing extra.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    protected void showLoading() {
        View dialogView = findViewById(R.id.dialog_view);
        if (dialogView != null) {
            // Colour 0 is fully transparent, leaving only the animation visible over the video.
            dialogView.findViewById(R.id.dialog_view).setBackgroundColor(0);
            LottieAnimationView animation = dialogView.findViewById(R.id.lottie_animation_view);
            LottieAnimations.setAnimation(animation, "news_video_loading1");
            animation.playAnimation();
            dialogView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        View dialogView = findViewById(R.id.dialog_view);
        if (dialogView != null) {
            dialogView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls from updateProgress also arrive here, with fromUser
        // false; returning early keeps that update from running a second time. User drags move
        // only the time label, and the player seeks when the finger lifts.
        if (!fromUser) {
            return;
        }
        updateProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Unchecking pauses and removes mShowProgress, so the bar does not move under the finger.
        setPauseChecked(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the dropped position before re-checking the box, so playback resumes from the
        // new point.
        long progress = seekBar.getProgress();
        seekTo(progress);
        setPauseChecked(true);
    }
}
