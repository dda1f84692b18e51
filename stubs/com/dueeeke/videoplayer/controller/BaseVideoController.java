// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.widget.StatusView;

import java.util.Locale;

/**
 * Overlay drawn over a VideoView. The player reports each play state through setPlayState
 * (-1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 buffering,
 * 7 buffered) and each player state through setPlayerState (10 normal, 11 full screen, 12 tiny).
 */
public abstract class BaseVideoController extends FrameLayout {

    protected View mControllerView;
    protected MediaPlayerControl mMediaPlayer;
    protected boolean mShowing;
    protected int mDefaultTimeout = 4000;
    protected int mCurrentPlayState;
    protected int mCurrentPlayerState;
    protected StatusView mStatusView;

    /**
     * Refreshes the progress through setProgress, again each second while playing.
     */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000 - (pos % 1000));
            }
        }
    };

    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mStatusView = new StatusView(context);
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Inflates getLayoutId() into mControllerView; subclasses look up their views after super.
     */
    protected void initView() {
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
    }

    /**
     * Called by the player when it takes this controller.
     */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    public void show() {
    }

    public void hide() {
    }

    /**
     * Puts the status view on top of the controller.
     */
    public void showStatusView() {
        removeView(mStatusView);
        addView(mStatusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hideStatusView() {
        removeView(mStatusView);
    }

    /**
     * Shows the current position; returns it in ms.
     */
    protected int setProgress() {
        return 0;
    }

    /**
     * Formats ms as mm:ss, or h:mm:ss from an hour on.
     */
    protected String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Pauses while playing, plays otherwise.
     */
    protected void doPauseResume() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    /**
     * Returns true when the controller used the back press.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }
}
