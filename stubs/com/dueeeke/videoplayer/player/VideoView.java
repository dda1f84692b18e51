// Stands in for the app's fork of dkplayer (com.dueeeke.videoplayer), which no registry serves.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;

/**
 * Plays one URL through android.media.MediaPlayer on a TextureView, with a controller laid over
 * it. Play states go to the controller: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing,
 * 4 paused, 5 completed, 6 buffering, 7 buffered. Screen scales: 0 fit at the top, 5 centre crop,
 * 6 (and any other) fit in the centre.
 */
public class VideoView extends FrameLayout implements MediaPlayerControl, TextureView.SurfaceTextureListener {

    protected MediaPlayer mMediaPlayer;
    protected BaseVideoController mVideoController;
    protected boolean mIsMute;
    protected AudioFocusHelper mAudioFocusHelper;
    protected int mCurrentPlayState = 0;
    protected boolean mIsFullScreen;

    protected FrameLayout mPlayerContainer;
    protected TextureView mTextureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    private String url;
    private boolean looping;
    private int screenScale;
    private int videoWidth;
    private int videoHeight;
    private long currentPosition;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Builds the black container and its texture view.
     */
    protected void initView() {
        mPlayerContainer = new FrameLayout(getContext());
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextureView = createTextureView();
        mTextureView.setSurfaceTextureListener(this);
        mPlayerContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    protected TextureView createTextureView() {
        return new TextureView(getContext());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    public void setScreenScale(int screenScale) {
        this.screenScale = screenScale;
        applyScale();
    }

    /**
     * Puts the controller over the video, replacing the one before; null removes it.
     */
    public void setVideoController(@Nullable BaseVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setAudioFocusManager(AudioFocusHelper audioFocusHelper) {
        mAudioFocusHelper = audioFocusHelper;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    /**
     * Nothing in this stub sets mIsFullScreen, so this stays false unless a subclass sets it. In
     * dkplayer's VideoView, startFullScreen sets it and stopFullScreen clears it.
     */
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    /**
     * Starts preparing from idle or after an error, plays again when paused.
     */
    @Override
    public void start() {
        if (mCurrentPlayState == 0 || mCurrentPlayState == -1) {
            if (checkNetwork()) {
                if (mVideoController != null) {
                    mVideoController.showStatusView();
                }
                return;
            }
            startPrepare();
        } else if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(3);
            requestAudioFocus();
        }
    }

    /**
     * True when playback must wait for the user (e.g. on a mobile network); this stand-in never
     * holds playback back.
     */
    protected boolean checkNetwork() {
        return false;
    }

    private void startPrepare() {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this::onPrepared);
        mMediaPlayer.setOnInfoListener(this::onInfo);
        mMediaPlayer.setOnCompletionListener(this::onCompletion);
        mMediaPlayer.setOnErrorListener(this::onError);
        mMediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        try {
            mMediaPlayer.setDataSource(getContext(), Uri.parse(url));
        } catch (Exception e) {
            setPlayState(-1);
            return;
        }
        mMediaPlayer.setLooping(looping);
        float volume = mIsMute ? 0f : 1f;
        mMediaPlayer.setVolume(volume, volume);
        if (surface != null) {
            mMediaPlayer.setSurface(surface);
        }
        setPlayState(1);
        mMediaPlayer.prepareAsync();
    }

    private void onPrepared(MediaPlayer mp) {
        setPlayState(2);
        if (currentPosition > 0) {
            mp.seekTo((int) currentPosition);
        }
        mp.start();
        setPlayState(3);
        requestAudioFocus();
    }

    private boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(6);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(7);
        }
        return true;
    }

    private void onCompletion(MediaPlayer mp) {
        currentPosition = 0;
        setPlayState(5);
    }

    private boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(-1);
        return true;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        applyScale();
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mVideoController != null) {
            mVideoController.setPlayState(playState);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(4);
            abandonAudioFocus();
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(3);
            requestAudioFocus();
        }
    }

    /**
     * Stops and frees the player and goes back to idle.
     */
    public void release() {
        if (mCurrentPlayState == 0) return;
        releasePlayer();
        abandonAudioFocus();
        currentPosition = 0;
        setPlayState(0);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void replay(boolean resetPosition) {
        if (resetPosition) {
            currentPosition = 0;
        }
        startPrepare();
    }

    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            currentPosition = mMediaPlayer.getCurrentPosition();
            return currentPosition;
        }
        return 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mMediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * True once prepared, until completion, error or release.
     */
    protected boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != -1 && mCurrentPlayState != 0
                && mCurrentPlayState != 1 && mCurrentPlayState != 5;
    }

    /**
     * Lets the controller use the back press first.
     */
    public boolean onBackPressed() {
        return mVideoController != null && mVideoController.onBackPressed();
    }

    private void requestAudioFocus() {
        if (mAudioFocusHelper != null && !mIsMute) {
            mAudioFocusHelper.requestFocus();
        }
    }

    private void abandonAudioFocus() {
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applyScale);
    }

    /**
     * Sizes the texture view for the video size, the view size and the screen scale.
     */
    private void applyScale() {
        int width = getWidth();
        int height = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || width <= 0 || height <= 0) return;
        float widthRatio = (float) width / videoWidth;
        float heightRatio = (float) height / videoHeight;
        float ratio = screenScale == 5 ? Math.max(widthRatio, heightRatio) : Math.min(widthRatio, heightRatio);
        int gravity = screenScale == 0 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.CENTER;
        mTextureView.setLayoutParams(new LayoutParams(Math.round(videoWidth * ratio), Math.round(videoHeight * ratio), gravity));
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture texture, int width, int height) {
        if (surfaceTexture != null) {
            // Moved to another parent: keep drawing on the texture the player already has.
            mTextureView.setSurfaceTexture(surfaceTexture);
            return;
        }
        surfaceTexture = texture;
        surface = new Surface(texture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture texture) {
        // Kept for when the view is attached again.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture texture) {
    }
}
