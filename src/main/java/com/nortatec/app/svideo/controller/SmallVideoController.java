/*
 * Drives the overlay of a short-video player on top of GestureVideoController. setPlayState maps
 * each numeric player state to changes in the cover, the play/pause icon, a centre spinner, an
 * optional external loading view and the progress bars. setProgress, which mShowProgress runs,
 * copies the player's position into the seek bar, the thin bar and the time labels. show,
 * showControllerDelayed and hide slide the bottom layout in and out and notify the visibility
 * listener, using mShowing and the mFadeOut auto-hide. initView must run before setPlayState or
 * any click, because the views it looks up are used without null checks.
 */
package com.nortatec.app.svideo.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.nortatec.app.common.log.Logger;
import com.nortatec.app.commonapp.widget.VideoLoadingView;
import com.nortatec.app.svideo.R;
import com.nortatec.app.svideo.listener.OnControllerVisibilityListener;
import com.nortatec.app.svideo.listener.OnPlayingListener;
import com.nortatec.app.svideo.view.SVideoDoLikeView;

/**
 * 小视频播放页面视频状态控制器
 *
 */
public class SmallVideoController extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Its max sets the scale for both this bar and progressBar, since setProgress writes the same
     * value into both.
     */
    private SeekBar seekBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private  LinearLayout bottomLayout;

    private ImageView thumb;
    private ImageView playStatusIcon;
    private ProgressBar loadingProgressBar;
    /**
     * External thin bar, optional and null-checked at every use; it shares its slot with
     * loadingView through setLoadingOrProgress.
     */
    private ProgressBar progressBar;
    /**
     * External loading view, optional; it replaces progressBar while the player prepares, or while
     * it buffers with the controls hidden.
     */
    private VideoLoadingView loadingView;

    //是否在拖动进度
    private boolean seeking;

    /**
     * Told each time the controls switch between shown and hidden; may be null.
     */
    private OnControllerVisibilityListener smallVideoListener;
    private OnPlayingListener playerStatusListener;
    /**
     * Found in initView; onDoubleTap and resetLike use it without a null check.
     */
    private SVideoDoLikeView likeView;

    public SmallVideoController(@NonNull Context context) {
        super(context);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Receives the same MotionEvent after onDoubleTap(MotionEvent) or onLongPress(MotionEvent) has run hide().
     */
    private com.dueeeke.videoplayer.listener.OnVideoGestureListener gestureListener;

    public void setGestureListener(com.dueeeke.videoplayer.listener.OnVideoGestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setVideoPlayerStatusListener(OnPlayingListener playerStatusListener) {
        this.playerStatusListener = playerStatusListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_small_video_controller;
    }

    /**
     * initView() reassigns thumb from the layout, so a value set here lasts only until initView() runs.
     */
    public void setThumb(ImageView thumb) {
        this.thumb = thumb;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setVlLoading(VideoLoadingView loading) {
        loadingView = loading;
    }

    /**
     * Writes the base-class flag mIsDoubleTapTogglePlayEnabled.
     */
    public void setCanDoubleTap(boolean canDoubleTap) {
        mIsDoubleTapTogglePlayEnabled = canDoubleTap;
    }

    @Override
    protected void initView() {
        super.initView();
        // The root gets this listener as well, but onClick acts only on the play-status icon's id,
        // so taps elsewhere do nothing there.
        setOnClickListener(this);
        mIsGestureEnabled = true;
        thumb = mControllerView.findViewById(R.id.iv_sv_cover);
        playStatusIcon = mControllerView.findViewById(R.id.iv_play_status);
        likeView = mControllerView.findViewById(R.id.iv_do_like);
        bottomLayout = mControllerView.findViewById(R.id.ll_small_video_controller_progress);
        currentTimeText = mControllerView.findViewById(R.id.tv_small_video_progress_dur);
        totalTimeText = mControllerView.findViewById(R.id.tv_small_video_progress_total_dur);
        seekBar = mControllerView.findViewById(R.id.sb_small_video);
        loadingProgressBar = mControllerView.findViewById(R.id.pb_loading_controller);
        seekBar.setOnSeekBarChangeListener(this);
        playStatusIcon.setOnClickListener(this);
    }

    public void setSmallVideoControllerListener(OnControllerVisibilityListener smallVideoViewListener) {
        this.smallVideoListener = smallVideoViewListener;
    }

    @Override
    public void setPlayState(int playState) {
        // The base class sees the state first; the switch then adjusts this controller's own
        // views, and any state without a case changes nothing here.
        super.setPlayState(playState);
        switch (playState) {
            // State 0, logged as idle: hide the controls, show the cover and zero both bars.
            case 0:
                hide();
                thumb.setVisibility(VISIBLE);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                Logger.logWarning("videoPlayerStatus:idle");
                break;
            // Stops posting mShowProgress and zeroes only the thin progress bar; the seek bar keeps its last
            // position.
            case 5:
                hide();
                removeCallbacks(mShowProgress);
                if (progressBar != null) {
                    progressBar.setProgress(0);
                }
                Logger.logWarning("videoPlayerStatus:playback_completed");
                break;
            // Error (-1) only removes the play icon; the cover and both bars keep their current
            // state.
            case -1:
                hidePlayStatus();
                Logger.logWarning("videoPlayerStatus:error");
                break;
            // mShowing is set by showControllerDelayed and cleared by hide(). While it is set, buffering
            // uses the centre spinner; otherwise loadingView takes the thin bar's place.
            case 6:
                if (mShowing) {
                    hidePlayStatus();
                    showLoading();
                } else {
                    setLoadingOrProgress(true);
                }
                Logger.logWarning("videoPlayerStatus:buffering");
                break;
            // Reverses case 6 along the same mShowing split: either the icon returns and the
            // centre spinner goes, or progressBar replaces loadingView.
            case 7:
                if (mShowing) {
                    showPlayStatus();
                    hideLoading();
                } else {
                    setLoadingOrProgress(false);
                }
                Logger.logWarning("videoPlayerStatus:buffered");
                break;
            // Prepared (2): the cover goes and progressBar takes the slot back from loadingView.
            case 2:
                thumb.setVisibility(GONE);
                hidePlayStatus();
                setLoadingOrProgress(false);
                Logger.logWarning("videoPlayerStatus:prepared");
                break;
            // Preparing (1): loadingView takes progressBar's slot.
            case 1:
                hidePlayStatus();
                setLoadingOrProgress(true);
                Logger.logWarning("videoPlayerStatus:preparing");
                break;
            // Playing (3) starts the mShowProgress loop. A gone bottom layout means the controls
            // are hidden, so the icon switches to the playing image and fades out; otherwise it
            // stays on screen. The listener fires every time state 3 is set, including after a
            // pause.
            case 3:
                post(mShowProgress);
                thumb.setVisibility(GONE);
                playStatusIcon.setSelected(true);
                if (bottomLayout != null && bottomLayout.getVisibility() == GONE) {
                    playStatusIcon.setImageResource(R.drawable.video_playing);
                    hidePlayStatus();
                }
                if (playerStatusListener != null) {
                    playerStatusListener.onPlaybackStarted();
                }
                Logger.logWarning("videoPlayerStatus:playing");
                break;
            // Paused (4) brings the icon back with the paused image but leaves the bottom layout
            // as it is.
            case 4:
                showPlayStatus();
                playStatusIcon.setImageResource(R.drawable.video_paused);
                Logger.logWarning("videoPlayerStatus:pause");
                break;
        }
    }

    /**
     * true shows loadingView and hides progressBar, and false does the reverse; a null view is
     * skipped.
     */
    private void setLoadingOrProgress(boolean isShowLoading) {
        if (loadingView != null) {
            if (loadingView.getVisibility() == (isShowLoading ? View.VISIBLE : View.INVISIBLE)) {
                return;
            }
            loadingView.setVisibility(isShowLoading ? View.VISIBLE : View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(isShowLoading ? View.GONE : View.VISIBLE);
        }
    }

    @RequiresApi(api = 24)
    @Override
    protected int setProgress() {
        // Returns 0 without touching any view when there is no player or a drag is in progress, so
        // the position under the user's finger is not overwritten.
        if (mMediaPlayer == null || seeking) return 0;
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                // Position is scaled to the bar's max and rounded up: 12000 of 60000 ms with max
                // 1000 gives 200, and 1 of 3000 ms with max 100 gives ceil(0.033) = 1.
                int pos = (int) Math.ceil(position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                if (progressBar != null) {
                    progressBar.setProgress(pos);
                }
            } else {
                // A duration of 0 or less gives no scale, so dragging is disabled; the time labels
                // below are still written.
                seekBar.setEnabled(false);
            }
        }
        if (totalTimeText != null)
            totalTimeText.setText(stringForTime(duration));
        if (currentTimeText != null)
            currentTimeText.setText(stringForTime(position));
        return position;
    }

    @Override
    protected void onDoubleTap(MotionEvent e) {
        super.onDoubleTap(e);
        // The controls are hidden before the like animation plays at the tap point, and the event
        // is then passed on.
        hide();
        likeView.showLike(e);
        if (gestureListener != null) {
            gestureListener.onDoubleTap(e);
        }
    }

    @Override
    protected void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        hide();
        if (gestureListener != null) {
            gestureListener.onLongPress(e);
        }
    }

    public void resetLike() {
        likeView.reset();
    }

    @Override
    protected void onSingleTap(MotionEvent e) {
        super.onSingleTap(e);
        // A single tap only toggles pause/resume; it does not call show().
        doPauseResume();
    }

    public ImageView getThumb() {
        return thumb;
    }

    /**
     * The icon is set before doPauseResume() runs. Only the else branch reschedules mFadeOut after mDefaultTimeout.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_play_status) {
            if (mMediaPlayer.isPlaying()) {
                playStatusIcon.setImageResource(R.drawable.video_paused);
                removeCallbacks(mFadeOut);
            } else {
                playStatusIcon.setImageResource(R.drawable.video_playing);
                removeCallbacks(mFadeOut);
                postDelayed(mFadeOut, mDefaultTimeout);
            }
            doPauseResume();
        }
    }

    /**
     * When mCurrentPlayState is 4, a delay of 0 posts no hide, so the controller stays until hide() is called.
     * Otherwise it hides after mDefaultTimeout.
     */
    @Override
    public void show() {
        if (mCurrentPlayState == 4) {
            showControllerDelayed(0);
        } else {
            showControllerDelayed(mDefaultTimeout);
        }
    }

    /**
     * A delay of 0 cancels any pending mFadeOut and posts none. The listener and the animations fire
     * only on the change from mShowing false to true.
     */
    private void showControllerDelayed(int delayMs) {
        if (mCurrentPlayState == 6) {
            return;
        }
        if (!mShowing) {
            if (smallVideoListener != null) {
                smallVideoListener.onControllerShown();
            }
            showPlayStatus();
            if (bottomLayout.getVisibility() == GONE) {
                bottomLayout.setVisibility(VISIBLE);
                Animation bottomIn = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in);
                bottomLayout.startAnimation(bottomIn);
            }
        }
        mShowing = true;
        // Any pending mFadeOut is replaced even when already showing, so each call restarts the
        // hide timer.
        removeCallbacks(mFadeOut);
        if (delayMs != 0) {
            postDelayed(mFadeOut, delayMs);
        }
    }

    /**
     * A no-op when mCurrentPlayState is 6 or mShowing is already false, so onControllerHidden never fires twice in a
     * row.
     */
    @Override
    public void hide() {
        if (mCurrentPlayState == 6) {
            return;
        }
        if (mShowing) {
            hidePlayStatus();
            if (bottomLayout.getVisibility() == VISIBLE) {
                Animation bottomOut = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out);
                bottomLayout.startAnimation(bottomOut);
                bottomLayout.setVisibility(GONE);
            }
            if (smallVideoListener != null) {
                smallVideoListener.onControllerHidden();
            }
            // Clearing mShowing and cancelling mFadeOut lets the next show() run its full entry
            // path again.
            mShowing = false;
            removeCallbacks(mFadeOut);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates from setProgress arrive with fromUser false and are ignored, so only a drag
        // changes the label.
        if (!fromUser) {
            return;
        }

        // Multiplying before dividing keeps the precision: duration 60000 with progress 250 of max
        // 1000 gives 15000 ms, while 250 / 1000 alone would be 0.
        long newPosition = (mMediaPlayer.getDuration() * progress) / seekBar.getMax();
        if (currentTimeText != null)
            currentTimeText.setText(stringForTime((int) newPosition));
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops mShowProgress and mFadeOut so neither moves the bar nor hides the controller mid-drag.
        seeking = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The icon gives way to the centre spinner while the seek takes effect.
        hidePlayStatus();
        showLoading();
        // Same scaling as onProgressChanged, applied to the bar's final progress.
        long newPosition = (mMediaPlayer.getDuration() * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        // seeking must be cleared before posting mShowProgress, or setProgress() would return early and the bar would
        // not refresh.
        seeking = false;
        post(mShowProgress);
        // Restarts the auto-hide that onStartTrackingTouch cancelled.
        postDelayed(mFadeOut, mDefaultTimeout);
    }

    /**
     * Null-safe before initView, and a no-op when the icon is already gone, so fade_out never
     * replays on a hidden icon.
     */
    private void hidePlayStatus() {
        if (playStatusIcon == null) {
            return;
        }
        if (playStatusIcon.getVisibility() == GONE) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        playStatusIcon.startAnimation(fadeOut);
        playStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Makes the icon visible before the fade_in starts, and only when it is not already visible.
     */
    private void showPlayStatus() {
        if (playStatusIcon == null) {
            return;
        }
        if (playStatusIcon.getVisibility() == VISIBLE) {
            return;
        }
        playStatusIcon.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        playStatusIcon.startAnimation(fadeIn);
    }

    /**
     * Centre spinner from the layout, used by case 6 and onStopTrackingTouch; it uses the same
     * guards as showPlayStatus.
     */
    private void showLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        if (loadingProgressBar.getVisibility() == VISIBLE) {
            return;
        }
        loadingProgressBar.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        loadingProgressBar.startAnimation(fadeIn);
    }

    /**
     * Called from case 7 when the controls are shown; a no-op if the spinner is already gone.
     */
    private void hideLoading() {
        if (loadingProgressBar == null) {
            return;
        }
        if (loadingProgressBar.getVisibility() == GONE) {
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        loadingProgressBar.startAnimation(fadeOut);
        loadingProgressBar.setVisibility(View.GONE);
    }
}
