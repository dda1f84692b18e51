/*
 * Shows the play/pause box, seek bar and time labels for video playback, and reports user actions
 * through VideoControlListener. While the ticker runs, a self-rescheduling Handler message
 * advances the bar by 1000 each second; play/startProgress starts it, and seek/pause/reset stop
 * it. Dragging the bar pauses the ticker and resumes it from the release point. setMediaDuration
 * sets the bar's maximum to the media length, and detaching from the window stops and drops the
 * Handler.
 */
package com.nortatec.app.message.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nortatec.app.common.utils.DateUtils2;
import com.nortatec.app.message.R;

public class VideoControllerView extends FrameLayout {
    /**
     * The only message code progressHandler acts on.
     */
    private static final int MSG_UPDATE_PROGRESS = 100;

    ViewGroup controllerView;
    TextView currentTimeView;
    /**
     * Its max and progress are in milliseconds: the ticker adds 1000 per 1000 ms delay, and the
     * labels format the same values as clock times.
     */
    SeekBar seekBar;
    TextView totalTimeView;
    CheckBox pauseCheckBox;

    private VideoControlListener listener;

    /**
     * Each tick moves the bar to the message's progress. While "isUpdate" is set, it also posts a
     * copy 1000 ms later with progress + 1000, so play(5000) shows 5000, then 6000, then 7000,
     * until the chain is cancelled.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == MSG_UPDATE_PROGRESS) {
                int progress = message.getData().getInt("progress", 0);
                if(seekBar != null)
                    updateProgress(progress);

                if (message.getData().getBoolean("isUpdate", false)) {
                    // A fresh message is obtained and filled by copyFrom, because the one being
                    // handled is recycled after dispatch and cannot be sent again.
                    Message clone = progressHandler.obtainMessage(message.what);
                    clone.copyFrom(message);
                    clone.getData().putInt("progress", progress + 1000);
                    progressHandler.sendMessageDelayed(clone, 1000);
                }
            }
            return false;
        }
    });

    /**
     * The time label follows every progress change, including ticker updates; only changes made by
     * the user reach onSeek.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            currentTimeView.setText(DateUtils2.formatClock(progress));
            if (!fromUser) {
                return;
            }

            if(listener!= null){
                listener.onSeek(progress);
            }
        }

        // Unticks the box and cancels pending ticks before telling the listener to pause, so the
        // timer cannot move the bar under the user's finger.
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seek();
            if(listener != null){
                listener.onPause();
            }
        }

        // The listener is told to play first, then the ticker restarts from wherever the thumb was
        // released.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(listener != null){
                listener.onPlay();
            }
            play(seekBar.getProgress());
        }
    };


    public interface VideoControlListener{
        void onPlay();
        void onSeek(int duration);
        void onPause();
    }

    public void setOnVideoControlListener(VideoControlListener listener){
        this.listener = listener;
    }


    public VideoControllerView(Context context) {
        this(context, null);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControllerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_video_controller, this);

        controllerView = findViewById(R.id.vod_controller);
        seekBar = findViewById(R.id.vod_display_seekbar);
        pauseCheckBox = findViewById(R.id.vod_display_pause);
        currentTimeView = findViewById(R.id.vod_display_current_time);
        totalTimeView = findViewById(R.id.vod_display_total_time);

        seekBar.setOnSeekBarChangeListener(seekListener);
        pauseCheckBox.setOnClickListener(v -> onPauseClick(v));
    }

    /**
     * The box has already toggled when this runs: checked means play from the current bar
     * position, unchecked means stop the ticker and pause.
     */
    private void onPauseClick(View view) {
        CompoundButton checkBox = (CompoundButton) view;
        if (checkBox.isChecked()) {
            if(listener != null){
                listener.onPlay();
            }
            // 播放
            play(seekBar.getProgress());
        } else {
            seek();
            if(listener != null){
                listener.onPause();
            }
        }
    }

    /**
     * Animates the thumb on Android N and later; older versions jump directly.
     */
    private void updateProgress(int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, true);
        } else {
            seekBar.setProgress(progress);
        }
    }

    public void setPlayerChecked(boolean checked) {
        if (pauseCheckBox != null) {
            pauseCheckBox.setChecked(checked);
        }
    }

    /**
     * Sends the first tick at once; the "isUpdate" flag makes the handler keep rescheduling it.
     * Nothing happens after detach, when the handler is null.
     */
    public void scheduleProgress(int progress) {
        if (progressHandler != null) {
            Message message = progressHandler.obtainMessage(MSG_UPDATE_PROGRESS);
            message.getData().putBoolean("isUpdate", true);
            message.getData().putInt("progress", progress);
            progressHandler.sendMessage(message);
        }
    }

    /**
     * Resets the labels and the bar, and sets the bar's range from 0 to the media length in
     * milliseconds.
     */
    public void setMediaDuration(long totalTime) {
        currentTimeView.setText(DateUtils2.formatClock(0));
        totalTimeView.setText(DateUtils2.formatClock(totalTime));
        seekBar.setMax((int) totalTime);
        seekBar.setProgress(0);
    }

    public void reset() {
        seek();
        seekBar.setProgress(0);
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending tick, which ends the self-rescheduling
     * chain.
     */
    public void seek() {
        setPlayerChecked(false);
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
    }

    public void play(int progress) {
        // 播放
        setPlayerChecked(true);
        scheduleProgress(progress);
    }

    /**
     * Same as play(progress), under the name the video viewer calls.
     */
    public void startProgress(int progress) {
        play(progress);
    }

    /**
     * Same as seek(): the box unticked and the ticks stopped.
     */
    public void pause() {
        seek();
    }

    /**
     * Same as disableSeek, under the name the video viewer calls when the download starts.
     */
    public void onDownloadStarted() {
        disableSeek();
    }

    public void disableSeek(){
        if(seekBar != null){
            seekBar.setEnabled(false);
        }
    }

    public void enableSeek(){
        if(seekBar != null){
            seekBar.setEnabled(true);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Clearing pending ticks and nulling the handler stops progress updates after detach; later
     * calls to scheduleProgress or seek then leave the handler alone.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(seekListener != null){
            seekListener = null;
        }

        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }
}
